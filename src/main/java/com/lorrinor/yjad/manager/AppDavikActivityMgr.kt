/*
 * Tracks the app's open activities in one shared stack and finishes them on request. addActivity
 * pushes onto the end of the stack, that end is read as the current activity, and each removal
 * both drops an activity from the stack and calls finish on it. The stack lives in the companion,
 * so every instance returned by getScreenManager works on the same list.
 */
package com.lorrinor.yjad.manager

import android.app.Activity

import com.lorrinor.yjad.MainActivity
import com.lorrinor.yjad.activity.LoginActivity

import java.util.Stack

class AppDavikActivityMgr {

    companion object {
        private var instance: AppDavikActivityMgr? = null
        private var activityStack: Stack<Activity>? = Stack()

        fun getScreenManager(): AppDavikActivityMgr {
            if (instance == null) {
                synchronized(AppDavikActivityMgr::class.java) {
                    if (instance == null)
                        instance = AppDavikActivityMgr()
                }
            }
            return instance!!
        }
    }

    /**
     * 获取当前栈顶的activity名称
     */
    fun getCurrentActivityName(): String {
        var actSimpleName = ""
        if (!activityStack!!.empty())
            // lastElement is the most recently added activity, since addActivity appends to the
            // end; an empty stack yields an empty name.
            actSimpleName = activityStack!!.lastElement().javaClass.simpleName
        return actSimpleName
    }


    /**
     * 清除指定的activtiy
     */
    fun removeActivity(activity: Activity?) {
        //判断指定的activity不为空则从栈中移除
        if (activity != null) {
            activityStack!!.remove(activity)
            activity.finish()
        }
    }

    /**
     * 关闭除MainActivity和LoginActivity以外的所有activity
     */
    fun removeOtherActivity() {
        if (activityStack != null && activityStack!!.size > 0) {
            // Matches are collected here and removed after the loop, because removing from the
            // Stack while iterating it would make its iterator throw
            // ConcurrentModificationException.
            val activityTemp = Stack<Activity>()

            for (activity in activityStack!!) {
                if (activity != null && activity !is MainActivity && activity !is LoginActivity) {
                    activityTemp.add(activity)
                    activity.finish()

                }
            }
            activityStack!!.removeAll(activityTemp)
        }
    }

    /**
     * 清除所有的activity
     */
    fun removeAllActivity() {
        try {
            if (activityStack != null && activityStack!!.size > 0) {
                val activityTemp = Stack<Activity>()
                for (activity in activityStack!!) {
                    if (activity != null) {
                        activityTemp.add(activity)
                        activity.finish()

                    }
                }
                activityStack!!.removeAll(activityTemp)

            }
        } catch (e: Exception) {

        }

    }


    /**
     * 获取当前的activity
     */
    fun currentActivity(): Activity? {
        var activity: Activity? = null
        if (!activityStack!!.empty())
            activity = activityStack!!.lastElement()
        return activity
    }

    /**
     * 将当前activity压入栈
     */
    fun addActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    /**
     * 退出app
     *
     * 依次关闭栈顶的activity，直到栈为空或栈顶是cls的实例，然后结束进程。
     * @param cls 停止关闭的类引用
     */
    fun exitApp(cls: Class<*>) {
        var activity: Activity? = currentActivity()
        // The class is compared exactly, so a subclass of cls does not stop the loop; if the stack
        // empties first, the loop simply ends.
        while (activity != null && activity.javaClass != cls) {
            removeActivity(activity)
            activity = currentActivity()
        }
        System.gc()
        // Ends the process whether or not an activity of class cls was found.
        System.exit(0)
    }
}
