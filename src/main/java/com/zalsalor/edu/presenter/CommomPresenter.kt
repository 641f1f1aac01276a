/*
 * A base presenter tied to an activity's lifecycle through rxlife's BaseScope.
 */
package com.zalsalor.edu.presenter

import androidx.appcompat.app.AppCompatActivity
import com.rxjava.rxlife.BaseScope

open class CommomPresenter(activity: AppCompatActivity) : BaseScope(activity)
