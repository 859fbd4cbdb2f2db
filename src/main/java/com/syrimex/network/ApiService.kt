/*
 * Declares the Retrofit endpoints of the mobile ad client. Each method posts a caller-built
 * RequestBody and returns an RxJava Observable of ResponseWrapper holding that endpoint's typed
 * payload. Callers switch threads with NetworkScheduler.compose, then subscribe a RequestCallback,
 * which reads the wrapper's code and calls success or failure. Under Retrofit's URL rules, a path
 * with a leading slash resolves from the host root, and a path without one resolves against the
 * base URL's path. The sendMsg path is declared twice: loginVerificationCode expects no payload,
 * while SendMsg parses a SendMsgResponseModule.
 */
package com.syrimex.network

import Manager.AdUserInfoModule

import com.syrimex.module.AddressBean
import com.syrimex.module.AdvertiserAccountResponseModule
import com.syrimex.module.BannerListResponseModule
import com.syrimex.module.BasicRegistResponseModule
import com.syrimex.module.ItemIndustryBean
import com.syrimex.module.NoReadResponseModule
import com.syrimex.module.NoticeListResponseModule
import com.syrimex.module.OriginalityDetailsModule
import com.syrimex.module.OriginalityListModule
import com.syrimex.module.OriginalityMaterialModule
import com.syrimex.module.PlanCountResponseModule
import com.syrimex.module.PlanDetailResponseModule
import com.syrimex.module.PlanInnerCreativeResponseModule
import com.syrimex.module.PlanListModule
import com.syrimex.module.PromotionDataModule
import com.syrimex.module.QualificationDetailResponseModule
import com.syrimex.module.QueryTypeResponseModule
import com.syrimex.module.ReviewDetailResponseModule
import com.syrimex.module.SecondRegistResponseModule
import com.syrimex.module.SecondSendResponseModule
import com.syrimex.module.SendMsgResponseModule

import io.reactivex.Observable

import java.util.ArrayList

import kotlin.Unit

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds the implementation from these annotations. Only the caller's RequestBody is
 * sent, so the caller sets both the fields and the content type.
 */
interface ApiService {
    /**
     * 获取banner
     */
    @POST("/adMobileTerminal/banner/list")
    fun getBannerList(@Body requestBody: RequestBody): Observable<ResponseWrapper<List<BannerListResponseModule>>>

    /**
     * 邮箱密码登录
     * **/
    @POST("/adMobileTerminal/app/emailLogin")
    fun loginByEmail(@Body requestBody: RequestBody): Observable<ResponseWrapper<AdUserInfoModule>>

    /**
     * 手机验证码登录
     * **/
    @POST("/adMobileTerminal/app/phoneLogin")
    fun loginByPhone(@Body requestBody: RequestBody): Observable<ResponseWrapper<AdUserInfoModule>>

    /*手机验证码登录获取验证码
    * **/

    @POST("/adMobileTerminal/app/sendMsg")
    fun loginVerificationCode(@Body requestBody: RequestBody): Observable<ResponseWrapper<Unit>>

    /**
     * 获取广告组 列表
     */
    @POST("/adMobileTerminal/promotion/planList")
    fun getPlanList(@Body requestBody: RequestBody): Observable<ResponseWrapper<PlanListModule>>

    /**
     * 获取计划详情
     */
    @POST("/adMobileTerminal/promotion/planDetails")
    fun getPlanDetail(@Body requestBody: RequestBody): Observable<ResponseWrapper<PlanDetailResponseModule>>


    /**
     * 获取创意列表
     */
    @POST("/adMobileTerminal/promotion/originalityList")
    fun getOriginalityList(@Body requestBody: RequestBody): Observable<ResponseWrapper<OriginalityListModule>>

    /**
     * 获取计划内创意内容
     */
    @POST("/adMobileTerminal/promotion/planOriginalty")
    fun getPlanInnerCreative(@Body requestBody: RequestBody): Observable<ResponseWrapper<ArrayList<PlanInnerCreativeResponseModule>>>

    /**
     * Posts to account/dataList and parses the reply into PromotionDataModule, the same type that
     * promotionData returns, so both can feed the same consumers.
     */
    @POST("/adMobileTerminal/account/dataList")
    fun dataList(@Body requestBody: RequestBody): Observable<ResponseWrapper<PromotionDataModule>>

    /**
     * 获取推广数据
     */
    @POST("/adMobileTerminal/promotion/data")
    fun promotionData(@Body requestBody: RequestBody): Observable<ResponseWrapper<PromotionDataModule>>

    /**
     * 获取账号信息
     */
    @POST("/adMobileTerminal/advertise/advertiserAccount")
    fun advertiserAccount(@Body requestBody: RequestBody): Observable<ResponseWrapper<AdvertiserAccountResponseModule>>

    /**
     * Plan count for the advertiser.
     */
    @POST("/adMobileTerminal/advertise/planCount")
    fun planCount(@Body requestBody: RequestBody): Observable<ResponseWrapper<PlanCountResponseModule>>

    /*资质认证上传文件*/
    @POST("/adMobileTerminal/qualification/uploadOne")
    fun uploadImageOne(@Body requestBody: RequestBody): Observable<ResponseWrapper<String>>

    /*资质认证上传文件*/
    @POST("/adMobileTerminal/qualification/uploadMany")
    fun uploadImageMany(@Body requestBody: RequestBody): Observable<ResponseWrapper<List<String>>>

    /*资质认证信息提交*/
    @POST("/adMobileTerminal/qualification/submit")
    fun submitQualification(@Body requestBody: RequestBody): Observable<ResponseWrapper<Unit?>>

    /*查询认证类型*/
    @POST("/adMobileTerminal/promotion/queryType")
    fun queryType(@Body requestBody: RequestBody): Observable<ResponseWrapper<QueryTypeResponseModule>>

    /**
     * Qualification details.
     */
    @POST("/adMobileTerminal/qualification/details")
    fun qualificationDetail(@Body requestBody: RequestBody): Observable<ResponseWrapper<QualificationDetailResponseModule>>

    /**
     * Posts to qualification/failDetails and parses the reply into ReviewDetailResponseModule.
     */
    @POST("/adMobileTerminal/qualification/failDetails")
    fun reviewDetail(@Body requestBody: RequestBody): Observable<ResponseWrapper<ReviewDetailResponseModule>>

    /**
     * Posts to message/pushDetail with a Unit payload, so only the wrapper's code and msg carry
     * information back.
     */
    @POST("/adMobileTerminal/message/pushDetail")
    fun pushReadId(@Body requestBody: RequestBody): Observable<ResponseWrapper<Unit>>

    /*消息列表*/
    @POST("/adMobileTerminal/message/pushList")
    fun getNoticeList(@Body requestBody: RequestBody): Observable<ResponseWrapper<NoticeListResponseModule>>

    /**
     * Both the list and its entries are nullable, so consumers must handle a missing list and null
     * elements.
     */
    @POST("/adMobileTerminal/message/pushUnreadNum")
    fun getNoReadNumber(@Body requestBody: RequestBody): Observable<ResponseWrapper<MutableList<NoReadResponseModule?>?>>

    /**
     * Detail of one creative.
     */
    @POST("/adMobileTerminal/promotion/originalityDetails")
    fun originalityDetails(@Body requestBody: RequestBody): Observable<ResponseWrapper<OriginalityDetailsModule>>

    /**
     * Material of a creative.
     */
    @POST("/adMobileTerminal/promotion/originalityMaterial")
    fun originalityMaterial(@Body requestBody: RequestBody): Observable<ResponseWrapper<OriginalityMaterialModule>>

    /**
     * 注册第一步需要验证的手机号
     */
    @POST("/adMobileTerminal/regist/basicRegist")
    fun basicRegist(@Body requestBody: RequestBody): Observable<ResponseWrapper<BasicRegistResponseModule>>

    /**
     * 行业选择
     */
    @POST("adMobileTerminal/tool/industry")
    fun selectIndustry(@Body requestBody: RequestBody): Observable<ResponseWrapper<List<ItemIndustryBean>>>

    /**
     * 地址选择
     */
    @POST("adMobileTerminal/tool/area")
    fun selectAddress(@Body requestBody: RequestBody): Observable<ResponseWrapper<List<AddressBean>>>

    /**
     * 注册二级上传资料接口
     */
    @POST("adMobileTerminal/regist/secondRegist")
    fun SecondRegist(@Body requestBody: RequestBody): Observable<ResponseWrapper<SecondRegistResponseModule>>

    /**
     * 注册二级查询审核状态
     */
    @POST("/adMobileTerminal/regist/secondSend")
    fun SecondSend(@Body requestBody: RequestBody): Observable<ResponseWrapper<SecondSendResponseModule>>

    /**
     * 注册一级获取短信验证码
     */
    @POST("adMobileTerminal/app/sendMsg")
    fun SendMsg(@Body requestBody: RequestBody): Observable<ResponseWrapper<SendMsgResponseModule>>
}
