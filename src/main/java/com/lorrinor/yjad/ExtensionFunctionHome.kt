/*
 * Top-level helpers for views and files: converting units with the view's display metrics, loading
 * and clearing images with Glide, picking an icon from a status code, showing a dialog, setting
 * window alpha, filtering out emoji and compressing a JPEG under a size limit. loadImage,
 * changeImageByCode and prohibitEmoji also have a @JvmName top-level twin that takes the receiver
 * as its first argument, so Java callers get a plain static call. The helpers share no state, and
 * the code-icon and emoji helpers read resources through Utils.getAppContext() rather than a
 * view's own context.
 */
package com.lorrinor.yjad

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import anet.channel.util.Utils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.util.ToastUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.regex.Pattern

/**
 * Multiplies by density and adds 0.5 so that a later toInt() rounds to the nearest pixel; e.g.
 * density 1.5 and 5dp give 7.5 + 0.5 = 8.0, which becomes 8.
 */
fun View.dpToPx(dpValue: Float): Float {
    val scale =context. resources.displayMetrics.density
    return scale * dpValue + 0.5f
}

/**
 * Works like dpToPx but uses scaledDensity, so the user's font size setting also enlarges the
 * result.
 */
fun View.spToPx(spValue: Float): Float {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return fontScale * spValue + 0.5f
}

/**
 * Divides by density and adds the same 0.5 offset; e.g. 45px at density 3.0 gives 15.5, which
 * toInt() turns into 15.
 */
fun View.pxToDp(pxValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    return pxValue / scale + 0.5f
}

fun View.pxToSp(pxValue: Float): Float {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return pxValue / fontScale + 0.5f

}

/**
 * The image is centre-cropped to the view's bounds; image goes straight to Glide's load, so it may
 * be any model Glide accepts, such as a URL string, a File or a resource id.
 */
fun ImageView.loadImage(image: Any) {
    Glide.with(context).asBitmap().load(image).apply(RequestOptions().centerCrop()).into(this)
}
@JvmName("loadImageInto") fun loadImage(view: ImageView, image: Any) = view.loadImage(image)

/**
 * 清除图片及其点击事件（复用的列表行没有图片时）
 */
fun ImageView.clearImage() {
    // Cancelling the Glide request keeps a pending load for a recycled row from landing in this
    // view later, and removing the click listener keeps the old row's handler from firing.
    Glide.with(context).clear(this)
    setOnClickListener(null)
}

/**
 * 描述：格式化时间字符串
 * 格式：yyyy-MM-dd  HH:mm:ss
 **/
@SuppressLint("SimpleDateFormat")
fun Any.formatTime(time: String?): String {
    val format = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
    // time holds epoch milliseconds as text; toLong() throws NumberFormatException on non-numeric
    // text, and the result uses the device's default time zone.
    return format.format(time?.toLong())
}


/**
 * 描述：解决键盘事件与滚动事件冲突
 */
fun EditText.doWithScrollConflict() {
    // While a finger is down the parent is told not to intercept, so a scrolling parent does not
    // take drags meant for the field; on ACTION_UP interception is allowed again, and returning
    // false leaves the event to the EditText.
    this.setOnTouchListener({ v: View, event: MotionEvent ->
        v.parent.requestDisallowInterceptTouchEvent(true)
        if (event.action == MotionEvent.ACTION_UP) {
            v.parent.requestDisallowInterceptTouchEvent(false)
        }
        false
    })
}

fun Any.changeImageByCode(view: ImageView, code: String?) {
    // Codes not listed fall through with no change, so a reused view keeps whatever icon it
    // already showed.
    when (code) {
        "1001" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_xinjian))
        }
        "1002", "1069" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_toufang))

        }
        "1003", "1070" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_zhongzhi))

        }
        "1004", "1071" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_yusuan))
        }
        "1064", "1072" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_yue))

        }

        "1065", "1066" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_shenhe))

        }
        "1067" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_fuhe))
        }
        "1068" -> {
            view.setImageDrawable(Utils.getAppContext().resources.getDrawable(R.mipmap.icon_bohui))

        }
    }
}
@JvmName("changeImageOf") fun changeImageByCode(any: Any, view: ImageView, code: String?) = any.changeImageByCode(view, code)


/**
 * 以指定布局创建并显示Dialog
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun showDialog(layputId:Int,activity: BaseActivity) {
    // The API level check is needed because AlertDialog.Builder.setView(int) exists only from API
    // 21.
    AlertDialog.Builder(activity).setView(layputId).show()
}


/**
 * 改变窗口透明度
 *
 * @param alpha
 */
fun setBackgroundAlpha(activity: BaseActivity,alpha: Float) {
        // The attributes are read, changed and then assigned back, because the assignment is what
        // applies the new alpha; alpha runs from 0 (transparent) to 1 (opaque).
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
}

/**
 * 禁止输入表情
 */
fun EditText.prohibitEmoji(){
        val emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
        // If any match is found in the inserted text, the whole insertion is dropped, not just the
        // emoji, and a toast is shown; returning null keeps the input unchanged.
        val emojiFilter = InputFilter { source, start, end, dest, dstart, dend ->
            val emojiMatcher = emoji.matcher(source)
            if (emojiMatcher.find()) {
                ToastUtil.showToast(Utils.getAppContext(),"不支持输入表情")
                return@InputFilter ""
            }
            null
        }

        // Replaces every filter set before, so an earlier maxLength or other InputFilter is lost.
        filters = arrayOf(emojiFilter)
}
@JvmName("prohibitEmojiOf") fun prohibitEmoji(editText: EditText) = editText.prohibitEmoji()
/**
 * 图片压缩
 *
 * @param oldFilePath
 * @param newFilePath
 * @return 压缩文件写成时为 true
 */
fun compressImageToFile(oldFilePath: String, newFilePath: String): Boolean {
        // Encoding starts at JPEG quality 90 and steps down by 10 until the output fits.
        var quality = 90
        try {
            val image = BitmapFactory.decodeFile(oldFilePath)
            val baos = ByteArrayOutputStream()
            val compressFile = File(newFilePath)
            compressFile.createNewFile()
            if (!compressFile.exists()) {
                compressFile.mkdir()
            }
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            // Integer division makes the loop run while the size is 1,049,600 bytes or more; e.g.
            // 1,100,000 bytes is 1074 KB, so the image is encoded again at quality 80.
            while (baos.size() / 1024 > 1024) {
                // Without reset, the new encoding would be appended to the bytes of the last
                // attempt.
                baos.reset()
                quality -= 10
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            }

            val fos = FileOutputStream(compressFile)
            fos.write(baos.toByteArray())
            fos.flush()
            baos.close()
            fos.close()
            return true
        } catch (e: Exception) {
            // Any failure, such as an undecodable source, is logged and reported as false rather
            // than thrown.
            e.printStackTrace()
            return false
        }

}
