/*
 * Two-button prompt with an optional title and a content text. Callers set the text and attach a
 * listener to each button, and the view keeps no state beyond its inflated children.
 */
package com.alnovel.android.smoothcam.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alnovel.android.smoothcam.R

class TwoButtonView:ConstraintLayout {
    private val tvTitle:TextView
    private val tvContent:TextView
    private val btLeft:Button
    private val btRight:Button

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        ViewGroup.inflate(context, R.layout.widget_double_btn_view,this)
        tvTitle=findViewById(R.id.dialog_title)
        tvContent = findViewById(R.id.dialog_content)
        btLeft = findViewById(R.id.dialog_left_btn)
        btRight = findViewById(R.id.dialog_right_btn)
    }

    fun setContentColor(color: Int) {
        tvContent.setTextColor(color)
    }

    /**
     * The id is a string resource id, resolved by TextView.setText(int).
     */
    fun setContentText(id: Int) {
        tvContent.setText(id)
    }

    /**
     * GONE, unlike INVISIBLE, lets the title take no layout space.
     */
    fun setHasTitle(has:Boolean){
        if(has){
            tvTitle.visibility = View.VISIBLE
        }else{
            tvTitle.visibility = View.GONE
        }
    }

    /**
     * Each call replaces any listener set earlier on that button; setRightClick does the same for
     * the right button.
     */
    fun setLeftClick(onClickListener: OnClickListener) {
        btLeft.setOnClickListener(onClickListener)
    }

    fun setHeight(height: Int) {

    }

    fun setRightClick(onClickListener: OnClickListener) {
        btRight.setOnClickListener(onClickListener)
    }

}
