/*
 * Collects an ID number, name, address and gender, and lights up and enables the auth button only
 * once all four are present. onAttach binds the host as ContractListener, initUI finds the views,
 * and initData then wires listeners onto those views, so initUI has to run before initData. A tap
 * on the button checks the input and starts a ten-second countdown on the button's label. It then
 * passes the values to the host, which can end the countdown early through setAuthButtonAble.
 */
package cn.eltevia.sp.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.eltevia.common.fragment.BaseFragment
import cn.eltevia.common.utils.StringUtil
import cn.eltevia.sp.R
import cn.eltevia.sp.util.IdcardValidator
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.functions.Func2

/**
 * 输入个人信息 fragment.
 */

public class AuthPersonInfoFragment : BaseFragment() {

    /***************** [Tag] *****************/

    val mTimeOut = 10

    /****************[Member]*****************/

    private var mEditTextId: EditText by Delegates.notNull()
    private var mEditTextName: EditText by Delegates.notNull()
    private var mEditTextAddress: EditText by Delegates.notNull()
    private var mTextViewGender: TextView by Delegates.notNull()
    internal var mButtonAuth: Button by Delegates.notNull()
    private var mViewRoot: View by Delegates.notNull()
    private var mTextWatcher: TextWatcher by Delegates.notNull()
    /**
     * Assigned only in clickAuthButton; reading this notNull delegate before then throws
     * IllegalStateException.
     */
    private var mSubscriptionTimer: Subscription by Delegates.notNull()

    /**
     * -1 means no gender chosen; otherwise it is the dialog index, 0 for 女 and 1 for 男.
     */
    private var mGender = -1
    /**
     * Last computed all-filled state, letting monitorForAuthButtonBg skip repainting while the
     * form stays incomplete.
     */
    private var mAllFilled = false

    private var mListener: ContractListener? = null

    /****************[Init]*****************/

    override fun getResId() : Int = R.layout.fragment_auth_id_card

    override fun initData() {

        // 监听输入文本框 init.
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged (charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged (charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Only this hook is used, so every finished edit in any of the three fields
            // re-evaluates the button.
            override fun afterTextChanged (editable: Editable) {
                monitorForAuthButtonBg()
            }
        }
        mEditTextId.addTextChangedListener(mTextWatcher)
        mEditTextName.addTextChangedListener(mTextWatcher)
        mEditTextAddress.addTextChangedListener(mTextWatcher)

        // 选择性别 init.
        mTextViewGender.setOnClickListener({
            clickAuthGender()
        })

        // 身份认证 init.
        mButtonAuth.setOnClickListener({
            clickAuthButton()
        })

        // 收起软键盘 init.
        mViewRoot.setOnClickListener({
            mListener?.hideKeyBoard()
        })
    }

    override fun initUI(view: View?, bundle: Bundle?) {
        // The view is force-unwrapped, so a null view throws here.
        mEditTextId      = view!!.findViewById(R.id.et_contract_id) as EditText
        mEditTextName    = view.findViewById(R.id.et_contract_name) as EditText
        mEditTextAddress = view.findViewById(R.id.et_contract_address) as EditText
        mTextViewGender  = view.findViewById(R.id.tv_contract_gender_sel) as TextView
        mButtonAuth      = view.findViewById(R.id.btn_contract_auth) as Button
        mViewRoot        = view.findViewById(R.id.auth_root) as View

        // Only sets the progress text up; it is shown later in clickAuthButton.
        mListener?.initProgressBarWithString("正在验证个人信息...")

        // This changes the whole host window's background, not just this fragment's area.
        getActivity().getWindow().setBackgroundDrawableResource(R.mipmap.bg_log_in)
    }

    override fun onAttach (context: Context?) {
        super.onAttach(context)
        // A host that does not implement ContractListener, or a null context, makes this cast
        // throw.
        mListener = context as ContractListener
    }

    /****************[Logic]*****************/

    private fun clickAuthGender () {
        // create dialog for selecting gender.
        val listItems = arrayOf("女", "男")
        AlertDialog.Builder(getActivity())
                .setTitle("请选择性别")
                .setItems(listItems, { dialog, which ->
                    mGender = which
                    mTextViewGender.setText(listItems[which])
                    mTextViewGender.setTextColor(resources.getColor(R.color.white))
                    monitorForAuthButtonBg()
                })
                .show()
    }

    private fun clickAuthButton () {
        val id      = mEditTextId.text.toString()
        val name    = mEditTextName.text.toString()
        val address = mEditTextAddress.text.toString()

        // Disabled while checking so repeat taps cannot start a second validation; each early
        // return below re-enables it.
        mButtonAuth.setClickable(false)
        mListener?.hideKeyBoard()

        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(name) || StringUtil.isEmpty(address) || mGender == -1) {
            mListener?.showMessage("每一项都需要填写或选择")
            mButtonAuth.setClickable(true)
            return
        }

        // only support id.
        if (!IdcardValidator.isValidatedAllIdcard(id)) {
            mListener?.showMessage("身份证填写错误")
            mButtonAuth.setClickable(true)
            return
        }

        mListener?.showProgressBar("正在验证个人信息...")
        // zip pairs each one-second tick with the next value of range(0, 11), so 0..10 arrive one
        // per second and the stream completes after the eleventh.
        mSubscriptionTimer = Observable.zip(
            Observable.interval(1, TimeUnit.SECONDS),
            Observable.range(0, mTimeOut + 1),
            object : Func2<Long, Int, Int> {
                override fun call (interval: Long?, timeCount: Int?) : Int? {
                    return timeCount
                }
            }).subscribe(object : Subscriber<Int>() {
                override fun onNext (timeCount: Int?) {
                    // interval emits on RxJava's computation scheduler by default, so view updates
                    // are posted to the UI thread.
                    activity.runOnUiThread {
                        // Example: timeCount 3 shows "7 s"; timeCount 10 shows "0 s" and restores
                        // the button.
                        val timeLeft = mTimeOut - timeCount!!
                        mButtonAuth.setText("$timeLeft s")
                        if (timeLeft <= 0) {
                            setAuthButtonAble()
                        }
                    }
                }
                override fun onCompleted () {}
                override fun onError (e: Throwable) {}
            })

        // start validate profile; the countdown runs until the host answers a failure through
        // setAuthButtonAble, or reaches 0.
        mListener?.onSuccess(name, id, mGender, address)
    }

    /**
     * Callable by the host when validation fails; it stops the countdown and restores the label
     * and clickability but not the background colour.
     */
    fun setAuthButtonAble () {
        if (!mSubscriptionTimer.isUnsubscribed) {
            mSubscriptionTimer.unsubscribe()
        }
        mButtonAuth.setText(resources.getText(R.string.auth_id_auth))
        mButtonAuth.setClickable(true)
    }

    /**
     * Any case except staying incomplete repaints. For example, complete-to-complete re-applies
     * orange and clickable, so an edit during the countdown makes the button clickable again.
     */
    private fun monitorForAuthButtonBg () {
        val oldState = mAllFilled
        val newState : Boolean =   (mEditTextId.getText().length      != 0)
                                && (mEditTextName.getText().length    != 0)
                                && (mEditTextAddress.getText().length != 0)
                                && (mGender                           != -1)
        mAllFilled = newState
        if ((oldState == false) && (mAllFilled == false)) {
            return
        }
        updateAuthButtonBg(mAllFilled)
    }

    /**
     * Orange and clickable when the form is complete, otherwise grey-styled and unclickable.
     */
    private fun updateAuthButtonBg (allFilled: Boolean) {
        if (allFilled) {
            mButtonAuth.setBackgroundColor(resources.getColor(R.color.main_orange))
            mButtonAuth.setClickable(true)
        } else {
            mButtonAuth.setBackgroundColor(resources.getColor(R.color.button_auth_bg))
            mButtonAuth.setClickable(false)
        }
    }

    override fun onDestroyView () {
        super.onDestroyView()
    }

    /**
     * Contract the host activity must implement; onAttach casts the context to it.
     */
    interface ContractListener {
        fun showProgressBar (title: String)
        fun initProgressBarWithString (title: String)
        fun hideProgressBar ()
        fun onSuccess (name : String, id : String, gender : Int, address : String)
        fun showMessage (message: String)
        fun hideKeyBoard ()
    }
}
