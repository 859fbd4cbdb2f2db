/*
 * Lets the user complete a qualification form: company details, a region picked through
 * AddressSelectPopupWindowUitl, an industry received as an event, one licence image and a grid of
 * qualification images. Pressing the submit button runs a chain of calls: checkInfo validates the
 * form, uploadImageOne sends the licence, its success callback calls uploadImageMore, and that
 * callback calls uploadInfo. The results of each step are stored in the shared info object before
 * the form is submitted. pathList always ends with a placeholder entry that the grid shows as its
 * add button, and several methods rely on it being last.
 */
package com.lorrinor.yjad.activity

import Manager.AdUserInfoManager
import Manager.AdUserInfoModule
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.syrimex.module.QualificationInfo
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.CompletionImagesAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.doWithScrollConflict
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.mobel.IndustryUserSelectBean
import com.lorrinor.yjad.prohibitEmoji
import com.lorrinor.yjad.util.AddressSelectPopupWindowUitl
import java.io.File
import kotlinx.android.synthetic.main.activity_completion_qualification.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 补全资质
 */
class CompletionQualificationActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener, AddressSelectPopupWindowUitl.AddressSelectCallBack {

    /**
     * GALLERY and CAMERA are picker types. ONE_IMAGE and MORE_IMAGE are both the selection count
     * and the request code that onActivityResult switches on.
     */
    private val GALLERY = 1 //图库
    var CAMERA = 0  //相机
    private var ONE_IMAGE = 0 //选择单张图片
    private val MORE_IMAGE = 1 //选择多张图片
    private var adUserInfo: AdUserInfoModule? = null
    private lateinit var adapter: CompletionImagesAdapter
    private val protocolUrl = "https://ad.example/#/qualifications"
    private var info: QualificationInfo = QualificationInfo()
    private var onePath = ""
    private var cityId = ""
    private var provinceId = ""
    /**
     * The last entry is always the "Default" placeholder. New images are inserted before it, so
     * the real paths are every index except the last.
     */
    private var pathList = mutableListOf<String>()

    /**
     * The two ids are read later by checkInfo's completeness test and sent by uploadInfo.
     */
    override fun addressCallBack(province: String, city: String, provinceId: String, cityId: String) {
        this.provinceId = provinceId
        this.cityId = cityId
        tv_address.text = province + "-" + city
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_completion_qualification)
        setFullScreen()
        adUserInfo = AdUserInfoManager.getInstance(this).adUserInfo
        tv_title.text = "补全资质"
        tv_title.setTextColor(resources.getColor(R.color.color3d3d3d))
        iv_left.setImageDrawable(resources.getDrawable(R.drawable.fanhui_hei))
        btn.setOnClickListener(this)
        view_left.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        tv_notice.setOnClickListener(this)
        iv_license.setOnClickListener(this)
        iv_address_arrow.setOnClickListener(this)
        iv_industry_arrow.setOnClickListener(this)
        initImageRecycleView()

        //适配ScrollView和EditText
        et_content.doWithScrollConflict()
        et_content.prohibitEmoji()
        et_name.prohibitEmoji()
        et_serial_number.prohibitEmoji()
    }

    /**
     * @param number 选取多张或只一张
     * @param type   拍照或相册
     */
    fun selectPicture(number: Int, type: Int) {
        if (type == CAMERA) {//拍照
            PictureSelector
                    .create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .selectionMode(if (number == ONE_IMAGE) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
                    .compress(true)
                    .minimumCompressSize(900)
                    .imageFormat(".png")// 图片格式后缀
                    .cropCompressQuality(10)
                    .forResult(number)
        } else if (type == GALLERY) { //相册
            PictureSelector
                    .create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(if (number == ONE_IMAGE) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
                    .compress(true)
                    .minimumCompressSize(900)
                    .imageFormat(".png")// 图片格式后缀
                    .cropCompressQuality(10)
                    .forResult(number)
        }
    }


    /***
     * 初始化资质图片列表
     */
    private fun initImageRecycleView() {
        // The grid has three columns. The first item added is the placeholder, so the adapter
        // starts out showing only the add button.
        val layoutManger = GridLayoutManager(this, 3)
        recycle_view.layoutManager = layoutManger
        pathList.add("Default")
        adapter = CompletionImagesAdapter(R.layout.image_item, pathList)
        recycle_view.adapter = adapter
        adapter.onItemClickListener = this
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_clear -> {
                    // This removes the tapped image from the shared pathList. When only the
                    // placeholder is left, the notice is shown again.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                    if (adapter.data.size == 1) {
                        tv_notice.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The placeholder is always at the last position, so tapping it opens the picker in
        // multi-image mode instead of acting on an image.
        if (position == adapter.data.size - 1) { // 这是增加按钮
            showSelectDialog(MORE_IMAGE)
        }
    }


    /**
     * 上传前先校验各项数据
     */
    private fun checkInfo() {
        info.adContent = et_content.text.toString()
        info.companyName = et_name.text.toString()
        info.businessLicenceNo = et_serial_number.text.toString()
        // The checks run in order, so only the first failure is shown. For example, a 16-character
        // licence number reports its length even if other fields are empty. pathList.size <= 1
        // means only the placeholder is present.
        when {
            info.businessLicenceNo.length != 15 && info.businessLicenceNo.length != 18 -> Toast.makeText(this, "请确认营业执照编号为15或18位", Toast.LENGTH_SHORT).show()
            info.adContent.isEmpty() || info.companyName.isEmpty() || cityId.isEmpty() || provinceId.isEmpty() || info.tradeOne.isEmpty() || info.tradeTwo.isEmpty() -> Toast.makeText(this, "请填写完整后重新提交", Toast.LENGTH_SHORT).show()
            onePath.isEmpty() -> Toast.makeText(this, "请上传营业执照", Toast.LENGTH_SHORT).show()
            pathList.size <= 1 -> Toast.makeText(this, "请上传资质证明", Toast.LENGTH_SHORT).show()
            else -> {
                uploadImageOne()
            }
        }
    }


    /**
     * 上传基本信息跟其他信息
     */
    private fun uploadInfo() {
        // This is the last step of the chain. It runs only after both uploads have filled in
        // businessLicenceFile and qualificationList on info. The region ids come from
        // addressCallBack and the trades come from onIndustrySelected.
        val module = ApiClient.getInstance().getRequestModule(
                QualificationInfo("1",
                        adUserInfo!!.adId,
                        info.adContent,
                        info.businessLicenceFile,
                        info.companyName,
                        info.businessLicenceNo,
                        provinceId,
                        cityId,
                        info.tradeOne,
                        info.tradeTwo,
                        info.qualificationList
                ))
        val flowable = ApiClient.getInstance().init(this)
                .submitQualification(module)
                .compose(NetworkScheduler.compose(this))

        flowable.subscribe(object : RequestCallback<Unit?>(this) {
            // The progress shown in uploadImageOne is hidden here. The user is then sent to the
            // audit screen, and this activity is closed.
            override fun success(data: Unit?) {
                hideProgress()
                startActivity<QualificationAuditActivity>()
                finish()
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                hideProgress()
                Toast.makeText(this@CompletionQualificationActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show();
            }

        })
    }

    /***
     * 上传营业执照
     */
    private fun uploadImageOne() {
        // onePath is the compressed path stored by onActivityResult. checkInfo has already ensured
        // that it is not empty.
        val file = File(onePath)
        val requestImgFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        val requestBody = MultipartBody.Builder()
                .addFormDataPart("adId", adUserInfo!!.adId)
                .addFormDataPart("file", file.name, requestImgFile)
                .build()
        // The progress indicator stays up across all three requests. Each failure callback hides
        // it, and so does uploadInfo's success.
        showProgress(false)
        val service = ApiClient.getInstance().init(this)
        val call = service.uploadImageOne(requestBody).compose(NetworkScheduler.compose(this))
        call.subscribe(object : RequestCallback<String>(this) {
            override fun success(data: String) {
                // This starts the multi-image upload and stores the returned licence file value
                // for uploadInfo.
                uploadImageMore()
                info.businessLicenceFile = data
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                Toast.makeText(this@CompletionQualificationActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                hideProgress()
            }
        })
    }

    /***
     * 上传资质，可上传多个
     */
    private fun uploadImageMore() {
        val requestBody = MultipartBody.Builder()
                .addFormDataPart("adId", adUserInfo!!.adId)
        // This skips the last index, which holds the placeholder. With [B, A, Default], only B and
        // A are added as "file" parts.
        for (index in 0 until pathList.size) {
            if (index != pathList.size - 1) {
                val file_one = File(pathList[index])
                val requestImgFile_one = RequestBody.create(MediaType.parse("image/jpg"), file_one)
                requestBody.addFormDataPart("file", file_one.name, requestImgFile_one)
            }
        }
        val multipartBody = requestBody.build()

        val service = ApiClient.getInstance().init(this)
        val call = service.uploadImageMany(multipartBody).compose(NetworkScheduler.compose(this))
        call.subscribe(object : RequestCallback<List<String>>(this) {
            override fun success(data: List<String>) {
                // The returned list is kept in info for the final submission, and then the form
                // data is posted.
                info.qualificationList = data as MutableList<String>
                uploadInfo()
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                Toast.makeText(this@CompletionQualificationActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                hideProgress()
            }

        })
    }

    /**
     * @param type 单张或多张
     */
    private fun showSelectDialog(type: Int) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_select_type, null, false)
        val tvCamera = view.findViewById<TextView>(R.id.tv_camera)
        val tv_gallery = view.findViewById<TextView>(R.id.tv_gallery)
        builder.setView(view)
        val alertDialog = builder.show()
        // Clearing the window background lets the inflated layout give the dialog its visible
        // shape.
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvCamera.setOnClickListener {
            alertDialog.dismiss()
            // The camera path asks for storage permission first and opens the camera only if it is
            // granted. The gallery path below opens without asking.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it)
                            // The arguments are passed in the order (count, type), matching the
                            // selectPicture signature.
                            selectPicture(type, CAMERA)
                        else
                            Toast.makeText(this@CompletionQualificationActivity, "存储权限被拒绝、无法执行拍照操作", Toast.LENGTH_SHORT).show()
                    }
        }
        tv_gallery.setOnClickListener {
            selectPicture(type, GALLERY)
            alertDialog.dismiss()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_license -> {
                showSelectDialog(ONE_IMAGE)
            }
            // This button clears only the licence image. Resetting onePath makes checkInfo reject
            // submission until a new licence is picked.
            R.id.iv_clear -> {
                iv_clear.visibility = View.GONE
                info.businessLicenceFile = ""
                onePath = ""
                iv_license.setImageResource(R.mipmap.icon_image_add)
            }
            R.id.btn -> {
                checkInfo()
            }
            R.id.view_left -> { //返回
                finish()
            }
            R.id.tv_notice -> { //协议
                val intent = Intent(this, H5Activity::class.java)
                intent.putExtra("url", protocolUrl)
                startMyActivity(intent)
            }
            R.id.iv_address_arrow -> {
                AddressSelectPopupWindowUitl.instance.showPopupWindow(this, top_view, this)
            }
            R.id.iv_industry_arrow -> {
                // The choice made there comes back through onIndustrySelected and is not delivered
                // as an activity result.
                startActivity<SelectIndustryActivity>()
            }
        }
    }


    /**
     * This runs on the main thread. It stores the parent and child ids that checkInfo requires and
     * uploadInfo sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndustrySelected(bean: IndustryUserSelectBean) {
        info.tradeOne = bean.parentId
        info.tradeTwo = bean.childId
        tv_industry.text = bean.industryParent + "-" + bean.industryChild
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) { // 图片回调
            when (requestCode) {
                // Only the first result is used, and its compressed path is what uploadImageOne
                // later sends.
                ONE_IMAGE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    onePath = selectList[0].compressPath
                    iv_license.loadImage(onePath)
                    iv_clear.visibility = View.VISIBLE
                }
                MORE_IMAGE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach {
                        // Each path is inserted at index 0, so the placeholder stays last and the
                        // selection order is reversed. Picking A then B gives [B, A, Default].
                        pathList.add(0, it.compressPath)
                    }
                    adapter.notifyDataSetChanged()
                    // The notice is hidden once at least one real image sits before the
                    // placeholder. The delete handler in initImageRecycleView shows it again.
                    if (tv_notice.visibility == View.VISIBLE && pathList.size > 1) {
                        tv_notice.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the picker's cache directory when the screen is destroyed.
        PictureFileUtils.deleteCacheDirFile(this)
    }

}
