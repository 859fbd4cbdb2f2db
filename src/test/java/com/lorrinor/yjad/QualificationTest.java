/*
 * Robolectric tests for the advertiser qualification flow. They cover filling and submitting the
 * completion form, the order of its checks, the storage permission in front of the camera, the
 * audit screen, and the failure screen that leads to a revision. Each test first signs up the same
 * phone and e-mail, drives the screens by clicking and typing, and reads the stored result back
 * through detail(). The helpers supply what Android would: pick answers the gallery request with
 * temporary PNG files, answerCameraRequest answers the permission dialog, and row forces a layout
 * so that list rows exist before they are clicked.
 */
package com.lorrinor.yjad;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinor.yjad.activity.AuditFailureActivity;
import com.lorrinor.yjad.activity.CompletionQualificationActivity;
import com.lorrinor.yjad.activity.QualificationAuditActivity;
import com.lorrinor.yjad.activity.QualificationDetailActivity;
import com.lorrinor.yjad.activity.ReviseQualificationActivity;
import com.lorrinor.yjad.mobel.IndustryUserSelectBean;
import com.syrimex.module.OnlyAdidRequestModule;
import com.syrimex.module.QualificationDetailInfo;
import com.syrimex.network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import Manager.AdUserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QualificationTest extends AppTest {
    /**
     * Every test here passes these to signUp, so each run registers the same account.
     */
    private static final String PHONE = "13900000001", EMAIL = "li@example.com";

    @Test
    public void completeTheQualification() throws Exception {
        signUp(PHONE, EMAIL);
        CompletionQualificationActivity a = start(CompletionQualificationActivity.class, null);
        // The content keeps its quotes, and the final assertion expects them back unchanged from
        // the server.
        type(a, R.id.et_content, "移动应用\"推广\"");
        type(a, R.id.et_name, "测试公司");
        type(a, R.id.et_serial_number, "91440300MA5F12345X");
        click(a.findViewById(R.id.iv_address_arrow));
        // The address picker is a popup window holding two lists: provinces first, then the cities
        // of the chosen province.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(row(popup.findViewById(R.id.recycle_view1), "广东省"));
        click(row(popup.findViewById(R.id.recycle_view2), "深圳市"));
        assertEquals("广东省-深圳市", text(a, R.id.tv_address));
        click(a.findViewById(R.id.iv_industry_arrow));
        // follow(a) takes the industry screen opened by the arrow; picking a second-level entry
        // closes it and writes both levels back to the form.
        Activity industry = follow(a);
        click(row(industry.findViewById(R.id.review_industry), "互联网/IT"));
        click(row(industry.findViewById(R.id.review_industry), "软件开发"));
        assertTrue(industry.isFinishing());
        assertEquals("互联网/IT-软件开发", text(a, R.id.tv_industry));
        // The license icon and the photo list both open the chooser dialog that pick() answers.
        click(a.findViewById(R.id.iv_license));
        pick(a, image("licence"));
        RecyclerView photos = a.findViewById(R.id.recycle_view);
        // Passing null selects the list's last row, which opens the chooser for more photos.
        click(row(photos, null));
        // Two images take the ClipData path of pick, so both reach the list from a single result.
        pick(a, image("q1"), image("q2"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_notice).getVisibility());
        click(a.findViewById(R.id.btn));
        // Submitting does not finish at once, so the test waits until a next activity has been
        // started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(QualificationAuditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        QualificationDetailInfo info = detail().getInfo();
        // detail() reads the record back from the server, so these are the stored values rather
        // than the form's.
        assertEquals("移动应用\"推广\"|深圳市|软件开发", info.getAdContent() + "|" + info.getCity() + "|" + info.getTradeTwo());
        assertEquals(2, detail().getQlftcList().size());
    }

    /** The form's checks in order, the qualification photos' removal, and the server's refusal that stops the chain. */
    @Test
    public void completionChecks() throws Exception {
        signUp(PHONE, EMAIL);
        CompletionQualificationActivity a = start(CompletionQualificationActivity.class, null);
        // An empty form fails the license-number check first, before the check that every field is
        // filled.
        submitExpecting(a, "请确认营业执照编号为15或18位");
        // A 15-digit number passes that check, which moves the failure on to the general
        // completeness message.
        type(a, R.id.et_serial_number, "914403000000001");
        submitExpecting(a, "请填写完整后重新提交");
        type(a, R.id.et_content, "移动应用推广");
        type(a, R.id.et_name, "测试公司");
        // The address and industry are set directly, through the activity's callback and an
        // EventBus post, instead of through the pickers used in the full test.
        a.addressCallBack("广东省", "深圳市", "44", "4403");
        EventBus.getDefault().post(new IndustryUserSelectBean("互联网/IT", "教育培训", "10", "20"));
        submitExpecting(a, "请上传营业执照");
        click(a.findViewById(R.id.iv_license));
        pick(a, image("licence"));
        submitExpecting(a, "请上传资质证明");
        click(row(a.findViewById(R.id.recycle_view), null));
        pick(a, image("q1"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_notice).getVisibility());
        // Passing "" selects the first row; clearing its only photo brings the notice back and
        // makes the photo check fail again.
        click(row(a.findViewById(R.id.recycle_view), "").findViewById(R.id.iv_clear));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_notice).getVisibility());
        submitExpecting(a, "请上传资质证明");
        click(row(a.findViewById(R.id.recycle_view), null));
        pick(a, image("q1"));
        // With every field filled, the last refusal comes from the server, and no next screen is
        // started.
        submitExpecting(a, "行业不存在");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** 拍照 waits for the user's answer to the storage request: refused, a toast; granted, the camera. */
    @Test
    public void cameraWaitsForStorageAnswer() throws Exception {
        signUp(PHONE, EMAIL);
        CompletionQualificationActivity a = start(CompletionQualificationActivity.class, null);
        // The same activity is asked twice, first refused and then granted.
        answerCameraRequest(a, PackageManager.PERMISSION_DENIED);
        assertEquals("存储权限被拒绝、无法执行拍照操作", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        answerCameraRequest(a, PackageManager.PERMISSION_GRANTED);
        // After a grant no toast appears, and the next started activity is the camera capture
        // intent.
        assertNull(toast());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** Picks 拍照 in the picker dialog, checks nothing answers before the user, then answers Android's permission dialog. */
    private static void answerCameraRequest(Activity a, int answer) {
        // Clears earlier toasts so the checks below see only this round's.
        ShadowToast.reset();
        click(a.findViewById(R.id.iv_license));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        // No toast may appear before the user has answered.
        assertNull(toast());
        // Robolectric records the permission request as a started activity whose intent carries
        // the requested permission names.
        Intent dialog = shadowOf(a).getNextStartedActivity();
        // The reply echoes those names back with a one-entry results array holding the given
        // answer.
        shadowOf(a).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        // Calls idle() before returning, so the caller's checks of toasts and intents come after
        // the answer has been handled.
        idle();
    }

    @Test
    public void auditScreenOpensTheSubmittedQualification() throws Exception {
        signUp(PHONE, EMAIL);
        submitQualification();
        Activity audit = start(QualificationAuditActivity.class, null);
        // The accepted-application message must match exactly, line break included.
        assertEquals("申请已受理，预计1-3个工作日完成审核\n请耐心等待", text(audit, R.id.tv_msg));
        click(audit.findViewById(R.id.tv_email));
        Activity d = follow(audit);
        assertTrue(d instanceof QualificationDetailActivity);
        // The content comes from the submitted record, so the detail screen is read only once it
        // has loaded.
        waitFor(() -> text(d, R.id.tv_content).equals("旧内容"));
        assertEquals("测试公司|广东省-深圳市|91440300MA5F12345X|互联网/IT-软件开发", text(d, R.id.tv_name) + "|" + text(d, R.id.tv_address)
                + "|" + text(d, R.id.tv_serial_number) + "|" + text(d, R.id.tv_industry));
        RecyclerView images = d.findViewById(R.id.recycle_view);
        // row is called only for its wait and layout, so the count below sees the laid-out image
        // rows.
        row(images, null);
        // Two rows are expected for the submitted qualification's images.
        assertEquals(2, images.getChildCount());
    }

    @Test
    public void auditFailureShowsReasonsAndRevisionResubmits() throws Exception {
        signUp(PHONE, EMAIL);
        submitQualification();
        // The stub rejects this phone's qualification with an opinion and with reasons for the
        // content and the qualification, each value URL-encoded through enc.
        tester("/stub/reject?phone=" + PHONE + "&proposal=" + enc("请修改后提交") + "&content=" + enc("内容不符") + "&qualification=" + enc("证明模糊"));
        Activity failure = start(AuditFailureActivity.class, null);
        click(failure.findViewById(R.id.tv_error_detail));
        Activity error = follow(failure);
        waitFor(() -> text(error, R.id.tv_opinion).equals("请修改后提交"));
        assertEquals("内容不符|旧内容|证明模糊", text(error, R.id.tv_error1) + "|" + text(error, R.id.tv_content) + "|" + text(error, R.id.tv_error7));
        // Only the sections for the two rejected items, content and qualification, are shown; the
        // other five stay hidden.
        int[] shown = {R.id.cl_1, R.id.cl_7}, hidden = {R.id.cl_2, R.id.cl_3, R.id.cl_4, R.id.cl_5, R.id.cl_6};
        for (int id : shown) assertEquals(View.VISIBLE, error.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, error.findViewById(id).getVisibility());
        click(error.findViewById(R.id.btn));
        Activity revise = follow(error);
        // Opening the revision closes the failure screen.
        assertTrue(error.isFinishing());
        waitFor(() -> text(revise, R.id.et_content).equals("旧内容"));
        // The company name cannot be edited in the revision.
        assertFalse(revise.findViewById(R.id.et_name).isFocusable());
        type(revise, R.id.et_content, "新内容");
        // Editing the rejected content hides its error text straight away.
        assertEquals(View.GONE, revise.findViewById(R.id.tv_error1).getVisibility());
        click(row(revise.findViewById(R.id.recycle_view), null));
        pick(revise, image("q3"));
        click(revise.findViewById(R.id.btn));
        waitFor(() -> shadowOf(revise).peekNextStartedActivity() != null);
        assertEquals(QualificationAuditActivity.class.getName(), shadowOf(revise).getNextStartedActivity().getComponent().getClassName());
        // The revision replaces the stored content, the company name carries over, and one
        // qualification image is stored.
        assertEquals("新内容|测试公司|1", detail().getInfo().getAdContent() + "|" + detail().getInfo().getCompanyName() + "|" + detail().getQlftcList().size());
    }

    /** Rejected images must be replaced (server images cannot be uploaded as files) and a rejected region picked anew; then all three go up. */
    @Test
    public void revisionRequiresNewValuesForRejectedItems() throws Exception {
        signUp(PHONE, EMAIL);
        submitQualification();
        // This stub call rejects the licence, the qualification and the area, so all three must
        // change before the revision goes through.
        tester("/stub/reject?phone=" + PHONE + "&licence=blurred&qualification=blurred&area=wrong");
        ReviseQualificationActivity revise = start(ReviseQualificationActivity.class, null);
        // The checks run against the adapter set from the loaded record, so the first submit waits
        // until that adapter exists.
        waitFor(() -> ((RecyclerView) revise.findViewById(R.id.recycle_view)).getAdapter() != null);
        // The checks come in order, licence, then qualification images, then region, and each one
        // passes only once a new value is given.
        submitExpecting(revise, "请更改营业执照");
        click(revise.findViewById(R.id.iv_license));
        pick(revise, image("licence"));
        submitExpecting(revise, "请更改资质证明");
        RecyclerView photos = revise.findViewById(R.id.recycle_view);
        // Clearing the first row removes an image that came from the server and leaves two rows in
        // the list.
        click(row(photos, "").findViewById(R.id.iv_clear));
        assertEquals(2, photos.getAdapter().getItemCount());
        click(row(photos, null));
        pick(revise, image("q1"));
        // A new region is still required even though the images are new.
        submitExpecting(revise, "请更改公司注册地");
        // Setting the city through the callback satisfies the region check without opening the
        // popup.
        revise.addressCallBack("广东省", "广州市", "44", "4401");
        click(revise.findViewById(R.id.btn));
        waitFor(() -> shadowOf(revise).peekNextStartedActivity() != null);
        assertEquals(QualificationAuditActivity.class.getName(), shadowOf(revise).getNextStartedActivity().getComponent().getClassName());
        assertEquals("广州市|up1.png|1", detail().getInfo().getCity() + "|" + detail().getInfo().getBusinessFile().replaceAll(".*/", "")
                + "|" + detail().getQlftcList().size());
    }

    private void submitExpecting(Activity a, String message) throws Exception {
        // Resetting first keeps an identical toast from an earlier submit from satisfying the
        // wait.
        ShadowToast.reset();
        click(a.findViewById(R.id.btn));
        waitFor(() -> message.equals(toast()));
    }

    private com.syrimex.module.QualificationDetailResponseModule detail() {
        // The logged-in user's ad id, read from the user-info singleton, keys the query.
        String adId = AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getAdUserInfo().getAdId();
        // blockingFirst waits for the first emission, so detail() returns only after the server
        // has answered.
        return api().qualificationDetail(ApiClient.Companion.getInstance().getRequestModule(new OnlyAdidRequestModule(adId))).blockingFirst().getResult();
    }

    /** Chooses the gallery in the picker dialog and answers the picker's request with the images, as Android does. */
    private static void pick(Activity a, File... images) {
        // Clicks the gallery entry of the latest dialog, which must be the chooser opened just
        // before.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery));
        // The request is kept so the result can be delivered to its intent.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Also takes the plain started-activity entry, so it is not returned as the next activity
        // by later checks.
        shadowOf(a).getNextStartedActivity();
        // The first image always goes into the data URI.
        Intent result = new Intent().setData(Uri.fromFile(images[0]));
        // More than one image adds ClipData listing all of them, the first again at index 0; with
        // two images the data is q1 and the clip holds q1 and q2.
        if (images.length > 1) {
            result.setClipData(ClipData.newRawUri("", Uri.fromFile(images[0])));
            for (int i = 1; i < images.length; i++) result.getClipData().addItem(new ClipData.Item(Uri.fromFile(images[i])));
        }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    private static File image(String name) throws Exception {
        File f = File.createTempFile("img-" + name, ".png");
        f.deleteOnExit();
        // A blank 40 by 30 RGB PNG is enough as picture content, and the file is removed when the
        // JVM exits.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * The row of the list whose text is the given one, once the list has it (null: the last row; "": the first);
     * the list's window is laid out first.
     */
    private static View row(RecyclerView list, String text) throws Exception {
        // A one-slot array lets the lambda hand the found view back out.
        View[] found = {null};
        waitFor(() -> {
            View root = list.getRootView();
            // Measuring and laying out the whole window at 1080 by 1920 makes the RecyclerView
            // create its child rows, since before layout it has none.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            int n = list.getChildCount();
            // With no children yet, found stays null and the wait tries again.
            if (text == null || text.isEmpty()) found[0] = n == 0 ? null : list.getChildAt(text == null ? n - 1 : 0);
            else found[0] = find(list, text);
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View v, String text) {
        // On a text match, climbs to the ancestor whose parent is the RecyclerView, which is the
        // row itself.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        // The search is depth-first in child order, so the first matching text wins.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private static String enc(String s) throws Exception {
        // Encodes query values as UTF-8 for the stub URL.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }
}
