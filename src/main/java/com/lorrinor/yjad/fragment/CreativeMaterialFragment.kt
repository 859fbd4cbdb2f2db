/*
 * Fetches one creative's material from the server and shows it in one of four layout blocks,
 * chosen by the form code the server returns. onCreateView starts loadData before it inflates the
 * layout. The request takes its id from the host CreativeActivity's orId. When the response has a
 * non-empty putForm, the success callback swaps the empty placeholder for the content area and
 * hands the data to initView. initView fills the matching block's title, figures, status icon and
 * thumbnails, and wires thumbnail taps to a full-screen ImagePreview. Every view lookup goes
 * through requireView(), which throws when the fragment has no view, so the callbacks only work
 * while the inflated layout exists.
 */
package com.lorrinor.yjad.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cc.shinichi.library.ImagePreview

import com.syrimex.module.OriginalityDetailsRequestModule
import com.syrimex.module.OriginalityMaterialModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.CreativeActivity
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.util.Utils
import com.lorrinor.yjad.changeImageByCode
import com.lorrinor.yjad.loadImage

class CreativeMaterialFragment : BaseFragment() {
    /**
     * Builds and returns a new fragment with no arguments; loadData takes the id from the host
     * activity, not from this method.
     */
    fun getInstance(orId: Int): CreativeMaterialFragment {
        val sf = CreativeMaterialFragment()
        return sf
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The request starts before the layout is inflated. Both callbacks reach the views through
        // requireView(), so they depend on the response arriving after this method has returned
        // the inflated view.
        loadData()
        return layoutInflater.inflate(R.layout.fragment_creative_material, container, false)
    }

    fun loadData() {
        // Build the request body before the client is initialised
        val requestModule = ApiClient.getInstance().getRequestModule(
            OriginalityDetailsRequestModule((activity as CreativeActivity).orId!!)
        )
        // The host is cast to both CreativeActivity and BaseActivity, so it must be both, or the
        // cast throws ClassCastException. The orId!! above also throws when orId is null. The same
        // BaseActivity instance goes to the client's init, the scheduler transformer and the
        // callback.
        ApiClient.getInstance().init(activity as BaseActivity).originalityMaterial(
            requestModule
        )
            .compose(NetworkScheduler.compose(activity as BaseActivity))
            .subscribe(object : RequestCallback<OriginalityMaterialModule>(activity as BaseActivity) {
                override fun success(data: OriginalityMaterialModule) {
                    // TextUtils.isEmpty treats null and "" alike. With either, nothing changes,
                    // and the layout stays in whatever state its XML defines.
                    if (!TextUtils.isEmpty(data.putForm)) {
                        requireView().findViewById<ConstraintLayout>(R.id.lay_empty).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.con_lay2).visibility =
                            View.VISIBLE
                        initView(data)
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    val error = apiErrorModel.message
                    // On failure only the empty placeholder is hidden; con_lay2 is left as it was.
                    requireView().findViewById<ConstraintLayout>(R.id.lay_empty).visibility =
                        View.GONE
                }

            })

    }

    /**
     * Picks a block from putForm: "1060" is a big single image, "1061" a three-image row, "1062" a
     * small single image and "1063" a vertical single image. Any other code matches no branch, so
     * con_lay2 is visible but none of its blocks are filled. Each branch uses its own container,
     * title view and status icon, but every branch writes money, shows, hits and rate into the
     * same tv_money_big, tv_show_big, tv_number_click_big_big and tv_risk_click_big views.
     */
    fun initView(data: OriginalityMaterialModule) {
        when (data.putForm) {
            "1060" -> {
                requireView().findViewById<ConstraintLayout>(R.id.con_lay_big).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_name_big).text = data.title
                requireView().findViewById<TextView>(R.id.tv_money_big).text =
                    Utils.formatNumber(data.money)
                requireView().findViewById<TextView>(R.id.tv_show_big).text =
                    data.totalShow.toString()
                requireView().findViewById<TextView>(R.id.tv_number_click_big_big).text =
                    data.totalHit.toString()
                requireView().findViewById<TextView>(R.id.tv_risk_click_big).text = data.hitRate
                changeImageByCode(
                    this,
                    requireView().findViewById(R.id.iv_status1),
                    data.code
                )

                // fileList!! throws when the list is null. An empty list leaves the thumbnail
                // blank and adds no tap handler.
                if (data.fileList!!.isNotEmpty()) {
                    loadImage(
                        requireView().findViewById<ImageView>(R.id.img_one_big),
                        data.fileList!![0]
                    )

                    requireView().findViewById<ImageView>(R.id.img_one_big).setOnClickListener {
                        // A tap opens only this first URL as a one-image preview.
                        setImageBigOne(data.fileList!![0])
                    }

                }

            }

            "1061" -> {
                requireView().findViewById<ConstraintLayout>(R.id.con_lay_three).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_name_three).text = data.title
                requireView().findViewById<TextView>(R.id.tv_money_big).text =
                    Utils.formatNumber(data.money)
                requireView().findViewById<TextView>(R.id.tv_show_big).text =
                    data.totalShow.toString()
                requireView().findViewById<TextView>(R.id.tv_number_click_big_big).text =
                    data.totalHit.toString()
                requireView().findViewById<TextView>(R.id.tv_risk_click_big).text = data.hitRate
                changeImageByCode(
                    this, requireView().findViewById(R.id.iv_status3),
                    data.code
                )

                // The three thumbnails are listed in display order, so list index i matches
                // fileList index i.
                val imgs = ArrayList<ImageView>()
                imgs.add(requireView().findViewById<ImageView>(R.id.img_two_one))
                imgs.add(requireView().findViewById<ImageView>(R.id.img_two_two))
                imgs.add(requireView().findViewById<ImageView>(R.id.img_two_three))

                if (data.fileList!!.isNotEmpty()) {

                    // URLs are matched to thumbnails by position. For example, a two-URL list
                    // fills img_two_one and img_two_two, and img_two_three stays blank.
                    for ((i, url) in data.fileList!!.withIndex()) {
                        loadImage(imgs[i], url)
                    }

                    // Each thumbnail opens the whole fileList in the preview, starting at that
                    // thumbnail's own index (0, 1 or 2), so the user can swipe to the others.
                    requireView().findViewById<ImageView>(R.id.img_two_one).setOnClickListener {
                        setImagesBig(data.fileList!!, 0)
                    }

                    requireView().findViewById<ImageView>(R.id.img_two_two).setOnClickListener {
                        setImagesBig(data.fileList!!, 1)
                    }

                    requireView().findViewById<ImageView>(R.id.img_two_three).setOnClickListener {
                        setImagesBig(data.fileList!!, 2)
                    }
                }
            }

            "1062" -> {
                requireView().findViewById<ConstraintLayout>(R.id.con_lay_small).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_name_small).text = data.title
                requireView().findViewById<TextView>(R.id.tv_money_big).text =
                    Utils.formatNumber(data.money)
                requireView().findViewById<TextView>(R.id.tv_show_big).text =
                    data.totalShow.toString()
                requireView().findViewById<TextView>(R.id.tv_number_click_big_big).text =
                    data.totalHit.toString()
                requireView().findViewById<TextView>(R.id.tv_risk_click_big).text = data.hitRate
                changeImageByCode(
                    this, requireView().findViewById(R.id.iv_status2),
                    data.code
                )

                if (data.fileList!!.isNotEmpty()) {
                    loadImage(
                        requireView().findViewById<ImageView>(R.id.img_one_small),
                        data.fileList!![0]
                    )

                    requireView().findViewById<ImageView>(R.id.img_one_small).setOnClickListener {
                        setImageBigOne(data.fileList!![0])
                    }

                }

            }

            "1063" -> {
                requireView().findViewById<ConstraintLayout>(R.id.con_lay_vertical).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_name_vertical).text = data.title
                requireView().findViewById<TextView>(R.id.tv_money_big).text =
                    Utils.formatNumber(data.money)
                requireView().findViewById<TextView>(R.id.tv_show_big).text =
                    data.totalShow.toString()
                requireView().findViewById<TextView>(R.id.tv_number_click_big_big).text =
                    data.totalHit.toString()
                requireView().findViewById<TextView>(R.id.tv_risk_click_big).text = data.hitRate
                changeImageByCode(
                    this, requireView().findViewById(R.id.iv_status4),
                    data.code
                )

                if (data.fileList!!.isNotEmpty()) {
                    loadImage(
                        requireView().findViewById<ImageView>(R.id.img_one_vertical),
                        data.fileList!![0]
                    )

                    requireView().findViewById<ImageView>(R.id.img_one_vertical)
                        .setOnClickListener {
                            setImageBigOne(data.fileList!![0])
                        }

                }
            }
        }

    }

    /**
     * Opens a full-screen preview of imageList, starting at pos, with the download button hidden.
     * context!! throws when the fragment is not attached to an activity.
     */
    fun setImagesBig(imageList: List<String>, pos: Int) {
        ImagePreview.getInstance().setContext(context!!).setIndex(pos)
            .setImageList(imageList)
            .setShowDownButton(false)
            .start()
    }
    /**
     * Previews a single URL the same way as setImagesBig, but always at index 0.
     */
    fun setImageBigOne(image:String){
        ImagePreview.getInstance().setContext(context!!).setIndex(0)// 默认展示第 1 项,
            .setShowDownButton(false)
            .setImage(image)
            .start()
    }
}
