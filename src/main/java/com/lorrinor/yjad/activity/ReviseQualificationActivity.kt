/*
 * Shows an advertiser's qualification review item by item and lets the user change only the items
 * the server marks with status "0004", then resubmits them. loadData fetches the review detail,
 * and initView fills the fields, sets the per-item edit flags and wires the image pickers. Picker
 * results, the address popup callback and the industry event write the new values into the shared
 * `info` object. The next button runs checkInfo, which validates and then chains calls in a fixed
 * order: uploadImageOne if the licence is editable, then uploadImageMore if the certificates are
 * editable, then always uploadInfo. Each upload's returned URLs go back into `info` before the
 * next call starts.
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
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.syrimex.module.PictureInfo
import com.syrimex.module.QualificationInfo
import com.syrimex.module.ReviewDetailResponseModule
import com.syrimex.module.ReviewRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.QualificationImagesAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.doWithScrollConflict
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.mobel.IndustryUserSelectBean
import com.lorrinor.yjad.prohibitEmoji
import com.lorrinor.yjad.util.AddressSelectPopupWindowUitl
import kotlinx.android.synthetic.main.activity_revise_qualification.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * @describe：修改资质页面
 */
class ReviseQualificationActivity : BaseActivity(), View.OnClickListener, AddressSelectPopupWindowUitl.AddressSelectCallBack{
    //判断是否可以修改
    private var contentCanEdit = false
    /**
     * Like contentCanEdit, each flag is set only by initView from the item's status and decides
     * whether that field is validated, copied into `info` and cleared of its error marker.
     */
    private var nameCanEdit = false
    private var numberCanEdit = false
    /**
     * True when the single business-licence image may be replaced; it gates the licence picker,
     * validation in checkInfo and whether uploadImageOne runs.
     */
    private var oneImageCanEdit = false
    /**
     * True when the qualification image grid may be changed; it gates the grid's picker tile,
     * validation and whether uploadImageMore runs.
     */
    private var moreImageCanEdit = false
    /**
     * GALLERY and CAMERA are the source argument of selectPicture.
     */
    private val GALLERY = 1
    private var CAMERA = 0
    /**
     * ONE_IMAGE and MORE_IMAGE are both the picker's request code and its selection mode, so
     * onActivityResult tells the licence result from the grid result by them.
     */
    private var ONE_IMAGE = 0
    private val MORE_IMAGE = 1
    /**
     * When editable, the last entry is the "Default" add tile and real images sit before it, so
     * code that reads images skips the last index.
     */
    private var pathList: MutableList<PictureInfo> = ArrayList()//资质证明集合
    private lateinit var adapter: QualificationImagesAdapter
    private var adUserInfo: AdUserInfoModule? = null//用户信息
    /**
     * Collects every value sent by uploadInfo; fields of non-editable items are either left unset
     * here or reset to empty in initView.
     */
    private var info = QualificationInfo()
    private var isFirstSelectMore = true//判断第一次调用多图选择

    /**
     * Views are wired before the data arrives, so initView later overrides the clickable state
     * that setOnClickListener gives tv_address and tv_industry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_revise_qualification)
        this.setFullScreen()
        adUserInfo = AdUserInfoManager.getInstance(this).adUserInfo
        tv_title.text = "修改资质"
        tv_title.setTextColor(resources.getColor(R.color.color3d3d3d))
        iv_left.setImageDrawable(resources.getDrawable(R.drawable.fanhui_hei))
        btn.setOnClickListener(this)
        view_left.setOnClickListener(this)
        tv_address.setOnClickListener(this)
        tv_industry.setOnClickListener(this)
        et_content.doWithScrollConflict()
        et_content.prohibitEmoji()
        et_name.prohibitEmoji()
        et_serial_number.prohibitEmoji()
        // The request is asynchronous; the watchers below are attached before initView fills the
        // fields, so they also see those setText calls.
        loadData()
        // 文本监听
        et_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing in an editable field hides its rejection marker and message; the flag
                // check keeps non-editable fields unchanged.
                if(iv1.visibility==View.VISIBLE&&contentCanEdit){
                    iv1.visibility=View.GONE
                    tv_error1.visibility=View.GONE
                    iv_status1.visibility=View.GONE
                }
            }

        })
        et_name.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(iv3.visibility==View.VISIBLE&&nameCanEdit){
                    iv3.visibility=View.GONE
                    tv_error3.visibility=View.GONE
                    iv_status3.visibility=View.GONE
                }
            }

        })
        et_serial_number.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(iv4.visibility==View.VISIBLE&&numberCanEdit){
                    iv4.visibility=View.GONE
                    tv_error4.visibility=View.GONE
                    iv_status4.visibility=View.GONE
                }
            }

        })
    }

    /**
     * Shows progress, asks for the review detail of this advertiser and hands the response to
     * initView; on failure it only shows the server message.
     */
    private fun loadData() {
        this.showProgress(false)
        val adUserInfoModule = AdUserInfoManager.getInstance(this).adUserInfo
        // Throws if no advertiser info is stored, because of the non-null assertion.
        val request = ApiClient.getInstance().getRequestModule(ReviewRequestModule(2, adUserInfoModule!!.adId))
        val observable = ApiClient.getInstance().init(this).reviewDetail(request).compose(NetworkScheduler.compose(this))
        observable.subscribe(object : RequestCallback<ReviewDetailResponseModule>(this){
            override fun success(data: ReviewDetailResponseModule) {
                hideProgress()
                initView(data)
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                hideProgress()
                Toast.makeText(this@ReviseQualificationActivity,apiErrorModel.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Each entry of data.list is matched by its flag text to one field group; status "0004" shows
     * the rejection icon and message and enables editing, and any other status shows the passed
     * icon and locks the field.
     */
    private fun initView(data: ReviewDetailResponseModule) {
        for(item in data.list){
            when(item.flag){
                "资质证明"->{
                    if(item.status=="0004"){
                        // The add tile goes in first, and each server image is then inserted at
                        // index 0, so the tile stays last and the server order is reversed:
                        // qlftcList [a, b] becomes [b, a, Default].
                        pathList.add(PictureInfo("Default"))
                        for(items in data.qlftcList){
                            // The second PictureInfo argument is true only in the editable branch,
                            // which lets the grid adapter tell the two states apart.
                            pathList.add(0,PictureInfo(items.url,true))
                        }
                        moreImageCanEdit=true
                        tv_error7.text=item.content
                        iv_status7.setImageResource(R.mipmap.icon_butongguo)
                        iv7.visibility=View.VISIBLE
                        view7.visibility=View.VISIBLE
                        tv_error7.visibility=View.VISIBLE
                    }else{
                        // No add tile is added here, so the grid shows only server images and the
                        // item click below does nothing because moreImageCanEdit is false.
                        for(items in data.qlftcList){
                            pathList.add(0,PictureInfo(items.url,false))
                        }
                        moreImageCanEdit=false
                        // An unchanged certificate list is submitted as empty rather than with the
                        // server URLs.
                        info.qualificationList= mutableListOf()
                        iv_status7.setImageResource(R.mipmap.icon_yitongguo)
                        iv7.visibility=View.GONE
                        tv_error7.visibility=View.GONE
                        view7.visibility=View.INVISIBLE
                    }
                }
                "营业执照"->{
                    if(item.status=="0004"){
                        oneImageCanEdit=true
                        iv_status2.setImageResource(R.mipmap.icon_butongguo)
                        tv_error2.text=item.msg
                        iv2.visibility = View.VISIBLE
                        view2.visibility = View.VISIBLE
                        iv_clear.visibility = View.VISIBLE
                        tv_error2.visibility = View.VISIBLE
                    }
                    else{
                        oneImageCanEdit=false
                        // An unchanged licence is submitted as an empty path, and uploadImageOne
                        // is never reached for it.
                        info.businessLicenceFile=""
                        iv_status2.setImageResource(R.mipmap.icon_yitongguo)
                        iv2.visibility = View.GONE
                        iv_clear.visibility = View.GONE
                        tv_error2.visibility = View.GONE
                        view2.visibility = View.INVISIBLE
                    }
                    // The server image is shown but `info.businessLicenceFile` stays empty, so
                    // checkInfo still demands a newly picked licence when this item is editable.
                    iv_license.loadImage(item.content)
                    iv_license.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View?) {
                            if(oneImageCanEdit){
                                showSelectDialog(ONE_IMAGE)
                            }
                        }
                    })
                    // Clearing resets the path to empty and shows the add icon, so checkInfo
                    // blocks submission until a new licence is picked.
                    iv_clear.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(it: View?) {
                            iv_clear.visibility=View.GONE
                            info.businessLicenceFile=""
                            iv_license.setImageResource(R.mipmap.icon_image_add)
                        }
                    })
                }
                "推广内容"->{
                    // The text is set before contentCanEdit becomes true, so the watcher from
                    // onCreate does not hide the markers shown just below.
                    et_content.setText(item.content)
                    et_content.setSelection(item.content.length)
                    if(item.status=="0004"){
                        contentCanEdit=true//接口返回0004时可以修改
                        // Making the field non-focusable is what keeps a passed item from being
                        // edited.
                        et_content.isFocusable=true
                        iv_status1.setImageResource(R.mipmap.icon_butongguo)
                        tv_error1.text=item.msg
                        iv1.visibility = View.VISIBLE
                        view1.visibility = View.VISIBLE
                        tv_error1.visibility = View.VISIBLE
                    }else{
                        contentCanEdit=false
                        et_content.isFocusable=false
                        iv_status1.setImageResource(R.mipmap.icon_yitongguo)
                        iv1.visibility = View.GONE
                        tv_error1.visibility = View.GONE
                        view1.visibility = View.INVISIBLE
                    }
                }
                "公司名称"->{
                    et_name.setText(item.content)
                    et_name.setSelection(item.content.length)
                    if(item.status=="0004"){
                        nameCanEdit=true
                        et_name.isFocusable=true
                        iv_status3.setImageResource(R.mipmap.icon_butongguo)
                        tv_error3.text=item.msg
                        iv3.visibility = View.VISIBLE
                        view3.visibility = View.VISIBLE
                        tv_error3.visibility = View.VISIBLE
                    }else{
                        nameCanEdit=false
                        et_name.isFocusable=false
                        iv_status3.setImageResource(R.mipmap.icon_yitongguo)
                        iv3.visibility = View.GONE
                        tv_error3.visibility = View.GONE
                        view3.visibility = View.INVISIBLE
                    }
                }
                "营业执照编号"->{
                    et_serial_number.setText(item.content)
                    et_serial_number.setSelection(item.content.length)
                    if(item.status=="0004"){
                        numberCanEdit=true
                        et_serial_number.isFocusable=true
                        iv_status4.setImageResource(R.mipmap.icon_butongguo)
                        tv_error4.text=item.msg
                        iv4.visibility = View.VISIBLE
                        view4.visibility = View.VISIBLE
                        tv_error4.visibility = View.VISIBLE
                    }else{
                        numberCanEdit=false
                        et_serial_number.isFocusable=false
                        iv_status4.setImageResource(R.mipmap.icon_yitongguo)
                        iv4.visibility = View.GONE
                        tv_error4.visibility = View.GONE
                        view4.visibility = View.INVISIBLE
                    }
                }
                "注册地"->{
                    tv_address.text=item.content
                    if(item.status=="0004"){
                        // tv_address has no separate flag; checkInfo reads isClickable to decide
                        // whether the address is required.
                        tv_address.isClickable=true
                        iv_status5.setImageResource(R.mipmap.icon_butongguo)
                        tv_error5.text=item.msg
                        iv5.visibility = View.VISIBLE
                        view5.visibility = View.VISIBLE
                        tv_error5.visibility = View.VISIBLE
                    }else{
                        tv_address.isClickable=false
                        iv_status5.setImageResource(R.mipmap.icon_yitongguo)
                        iv5.visibility = View.GONE
                        tv_error5.visibility = View.GONE
                        view5.visibility = View.INVISIBLE
                    }
                }
                "行业"->{
                    tv_industry.text=item.content
                    if(item.status=="0004"){
                        // The same isClickable rule applies to the industry row.
                        tv_industry.isClickable=true
                        iv_status6.setImageResource(R.mipmap.icon_butongguo)
                        tv_error6.text=item.msg
                        iv6.visibility = View.VISIBLE
                        view6.visibility = View.VISIBLE
                        tv_error6.visibility = View.VISIBLE
                    }else{
                        tv_industry.isClickable=false
                        iv_status6.setImageResource(R.mipmap.icon_yitongguo)
                        iv6.visibility = View.GONE
                        tv_error6.visibility = View.GONE
                        view6.visibility = View.INVISIBLE
                    }

                }
            }
        }
        // The adapter shares pathList itself, so later changes to the list appear after
        // notifyDataSetChanged.
        adapter= QualificationImagesAdapter(R.layout.image_item,pathList)
        // Three images per row.
        recycle_view.layoutManager=GridLayoutManager(this,3)
        recycle_view.adapter=adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                     view: View?, position: Int) {
                if(moreImageCanEdit){
                    // Only the last cell, the add tile, opens the picker, and only while the item
                    // is editable.
                    if(position == adapter.data.size-1){
                        showSelectDialog(MORE_IMAGE)
                    }
                }
            }
        })
        // A delete button removes that entry from the shared list, since the adapter's data is
        // pathList.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when(view.id){
                    R.id.iv_clear->{
                        adapter.data.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Validates only the editable items, in order, and stops at the first failure with a toast;
     * text fields are copied into `info` only when editable.
     */
    private fun checkInfo(){
        if(info.businessLicenceFile.isEmpty()&&oneImageCanEdit){
            Toast.makeText(this,"请更改营业执照",Toast.LENGTH_SHORT).show()
            return
        }
        // Until the first pick the list holds the server's images, which cannot be uploaded as files.
        if((pathList.size<=1||isFirstSelectMore)&&moreImageCanEdit){
            Toast.makeText(this,"请更改资质证明",Toast.LENGTH_SHORT).show()
            return
        }
        if(contentCanEdit){
            info.adContent=et_content.text.toString()
        }
        if(nameCanEdit){
            info.companyName=et_name.text.toString()
        }
        if(numberCanEdit){
            info.businessLicenceNo=et_serial_number.text.toString()
        }
        // For example, a 15- or 18-character number passes, and a 16-character one is rejected;
        // the check applies only when the number is editable.
        if(info.businessLicenceNo.length!=15&&info.businessLicenceNo.length!=18&&numberCanEdit){
            Toast.makeText(this,"请确认营业执照编号为15或18位",Toast.LENGTH_SHORT).show()
            return
        }
        if (info.adContent.isEmpty()&&contentCanEdit){
            Toast.makeText(this,"推广内容不能为空",Toast.LENGTH_SHORT).show()
            return
        }
        if(info.companyName.isEmpty()&&nameCanEdit){
            Toast.makeText(this,"请更改公司名称",Toast.LENGTH_SHORT).show()
            return
        }
        // Only addressCallBack fills registerProvince, so an editable address must be picked again
        // even if the shown text is unchanged.
        if(info.registerProvince.isEmpty()&&tv_address.isClickable){
            Toast.makeText(this,"请更改公司注册地",Toast.LENGTH_SHORT).show()
            return
        }
        // Only onIndustrySelected fills tradeOne.
        if(info.tradeOne.isEmpty()&&tv_industry.isClickable){
            Toast.makeText(this,"请更改公司行业",Toast.LENGTH_SHORT).show()
            return
        }
        // Exactly one of these three branches runs; uploadImageOne itself continues to
        // uploadImageMore or uploadInfo, so the chain never uploads twice.
        if (oneImageCanEdit){
            uploadImageOne()
        }
        if(!oneImageCanEdit&&moreImageCanEdit){
            uploadImageMore()
        }
        if(!oneImageCanEdit&&!moreImageCanEdit){
            uploadInfo()
        }
    }
    //选择拍照或从相册获取图片
    private fun showSelectDialog(type:Int){
        val builder = AlertDialog.Builder(this)
        val inflate = layoutInflater.inflate(R.layout.dialog_select_type, null, false)
        val tvCamera = inflate.findViewById<TextView>(R.id.tv_camera)
        val tvGallery = inflate.findViewById<TextView>(R.id.tv_gallery)
        builder.setView(inflate)
        val alertDialog = builder.show()
        // A transparent window background lets only the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvCamera.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                alertDialog.dismiss()
                // Only the camera path asks for storage permission first; the gallery path opens
                // directly.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { aBoolean ->
                        if (aBoolean == true) {
                            selectPicture(type, CAMERA)
                        } else {
                            Toast.makeText(
                                this@ReviseQualificationActivity,
                                "权限被拒绝、无法执行拍照操作", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
            }
        })
        // The picker opens before the dialog is dismissed, while the camera path dismisses first.
        tvGallery.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                    selectPicture(type, GALLERY)
                alertDialog.dismiss()
            }
        })
    }
    /**
     * `number` is ONE_IMAGE or MORE_IMAGE and picks single or multiple selection as well as the
     * request code; `type` picks camera or gallery, and any other value opens nothing.
     */
    fun selectPicture(number:Int, type: Int) {
        if (type == CAMERA) {
            PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .selectionMode(if (number==ONE_IMAGE) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
                    .compress(true).minimumCompressSize(1024).cropCompressQuality(20).forResult(number);
        } else if (type == GALLERY) {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(if (number==ONE_IMAGE) PictureConfig.SINGLE else PictureConfig.MULTIPLE)// 单选或多选
                .compress(true)
                .minimumCompressSize(1024)
                .cropCompressQuality(20).forResult(number);

        }
    }
    //上传信息
    private fun uploadInfo(){
        // Sends every field of `info` with the fixed first argument "2"; it runs last in the
        // chain, after any image URLs have been stored in `info`.
        val request = ApiClient.getInstance().getRequestModule(QualificationInfo("2",adUserInfo!!.adId,info.adContent,info.businessLicenceFile,
                info.companyName,info.businessLicenceNo,info.registerProvince,info.registerCity,info.tradeOne,info.tradeTwo,info.qualificationList))
        // Progress is shown here only when no upload started it earlier, so one dialog covers the
        // whole chain and is hidden in these callbacks.
        if(!oneImageCanEdit&&!moreImageCanEdit){
            this.showProgress(false)
        }
        val observable = ApiClient.getInstance().init(this).submitQualification(request).compose(NetworkScheduler.compose(this))
        observable.subscribe(object : RequestCallback<Unit?>(this){
            override fun success(data: Unit?) {
                hideProgress()
                // On success the user moves on to the audit screen and this screen is closed.
                startActivity<QualificationAuditActivity>()
                finish()
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                hideProgress()
                Toast.makeText(this@ReviseQualificationActivity,apiErrorModel.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
    //单图上传
    private fun uploadImageOne() {
        // The local compressed path stored by onActivityResult is read as a file and sent with the
        // advertiser id.
        val file = File(info.businessLicenceFile)
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        val requestBody = MultipartBody.Builder()
                .addFormDataPart("adId", adUserInfo!!.adId)
                .addFormDataPart("file", file.name, requestFile)
                .build()
        this.showProgress(false)
        val api = ApiClient.getInstance().init(this)

        api.uploadImageOne(requestBody).compose(NetworkScheduler.compose(this)).subscribe(object : RequestCallback<String>(this){
            override fun success(data: String) {
                // The local path is replaced by the server's returned value, which uploadInfo then
                // sends.
                info.businessLicenceFile=data
                if(moreImageCanEdit){
                    uploadImageMore()
                }else{
                    uploadInfo()
                }
            }

            // A failure ends the chain, so neither the certificates nor the form are sent.
            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                Toast.makeText(this@ReviseQualificationActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                hideProgress()
            }

        })
    }
    //多图上传
    private fun uploadImageMore(){
        // Sends every entry of pathList except the last one, which is the add tile, as repeated
        // "file" parts in a single request.
        val builder = MultipartBody.Builder()
        builder.addFormDataPart("adId", adUserInfo!!.adId)
                .build()
        for(i in 0 until pathList.size) {
            // With a list of [b, a, Default] only b and a are sent; pathList holds local paths
            // here because checkInfo requires at least one new pick.
            if(i!=pathList.size-1){
                val file = File(pathList[i].url)
                val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
                builder.addFormDataPart("file", file.name, requestFile)
            }
        }
        val requestBody = builder.build()
        // If uploadImageOne ran first, its progress dialog is still showing and is reused.
        if(!oneImageCanEdit){
            this.showProgress(false)
        }
        val api = ApiClient.getInstance().init(this)
        api.uploadImageMany(requestBody).compose(NetworkScheduler.compose(this)).subscribe(object : RequestCallback<List<String>>(this){
            override fun success(data: List<String>) {
                // The returned URLs replace the certificate list before the form is submitted.
                info.qualificationList= data as MutableList<String>
                uploadInfo()
            }
            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                Toast.makeText(this@ReviseQualificationActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                hideProgress()
            }

        })
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            // The next button validates and, if that passes, starts the upload chain.
            R.id.btn->{//下一步
                checkInfo()
            }
            R.id.view_left->{
                finish()
            }
            R.id.tv_address->{
                // The popup reports its choice through addressCallBack.
                AddressSelectPopupWindowUitl.instance.showPopupWindow(this, top_view,this)
            }
            R.id.tv_industry->{
                // The choice comes back as an IndustryUserSelectBean event handled by
                // onIndustrySelected.
                startActivity<SelectIndustryActivity>()
            }
        }
    }

    /**
     * Stores the ids for submission, shows the names as "province-city" and hides the address
     * rejection marker.
     */
    override fun addressCallBack(province: String, city: String, provinceId: String, cityId: String) {
        if(iv5.visibility==View.VISIBLE){
            iv5.visibility=View.GONE
            tv_error5.visibility=View.GONE
            iv_status5.visibility=View.GONE
        }
        info.registerProvince=provinceId
        info.registerCity=cityId
        tv_address.text="$province-$city"
    }

    override fun onActivityResult(requestCode:Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker changes nothing.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==ONE_IMAGE) {//单图选择结果
                if (iv2.visibility == View.VISIBLE) {
                    iv2.visibility = View.GONE
                    tv_error2.visibility = View.GONE
                    iv_status2.visibility = View.GONE
                }
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first selection is used, and its compressed path is what uploadImageOne
                // later sends.
                info.businessLicenceFile=selectList[0].compressPath
                iv_license.loadImage(info.businessLicenceFile)
                iv_clear.visibility=View.VISIBLE
            }else if(requestCode==MORE_IMAGE){//多图选择结果
                if (iv7.visibility == View.VISIBLE) {
                    iv7.visibility = View.GONE
                    tv_error7.visibility = View.GONE
                    iv_status7.visibility = View.GONE
                }
                val select = PictureSelector.obtainMultipleResult(data)
                // The first grid pick drops the server images and starts a fresh list with only
                // the add tile; later picks add to it.
                if(isFirstSelectMore){
                    pathList.clear()
                    pathList.add(PictureInfo("Default"))
                    isFirstSelectMore=false
                }
                for (item in select){
                    // Each pick is inserted at index 0, so the newest images come first and the
                    // add tile stays last.
                    pathList.add(0,PictureInfo(item.compressPath))
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
    /**
     * Receives the industry choice on the main thread and stores the parent and child ids for
     * submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndustrySelected(bean: IndustryUserSelectBean){
        if(iv6.visibility==View.VISIBLE){
            iv6.visibility=View.GONE
            tv_error6.visibility=View.GONE
            iv_status6.visibility=View.GONE
        }
        info.tradeOne=bean.parentId
        info.tradeTwo=bean.childId
        tv_industry.text="${bean.industryParent}-${bean.industryChild}"
    }
    /**
     * Leaving the screen deletes the picker's cached files, including compressed images that were
     * picked but not uploaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        PictureFileUtils.deleteCacheDirFile(this)
    }

}
