/*
 * Builds and submits a check-in card made of an optional cropped image plus text labels. A pick
 * fragment and a crop fragment take turns in one container, and their callbacks into this activity
 * swap them, hand the cropped bitmap to the label fragment that stays on screen, and decide
 * whether the submit menu item shows. In the combo flow the type is forced to sports, there is no
 * picker, and combo entries saved on disk become labels and are sent as JSON. Submitting
 * compresses the image on a computation thread, then uploads on the main thread and finishes the
 * activity on success.
 */
package cn.eltevia.sp.activity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.eltevia.common.Date
import cn.eltevia.common.activity.ShareActivity
import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.common.model.CardModel
import cn.eltevia.common.oauth.ThirdShareAdapterTool
import cn.eltevia.common.utils.DeviceInfoUtil
import cn.eltevia.common.utils.ImageUtil
import cn.eltevia.common.utils.SignUtil
import cn.eltevia.sp.R
import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.dataprovider.UploadSignInfo
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper
import cn.eltevia.sp.fragment.CardImagePickFragment
import cn.eltevia.sp.fragment.CropImageFragment
import cn.eltevia.sp.fragment.ImageLabelFragment
import cn.eltevia.sp.model.SignImageInfo
import cn.eltevia.sp.util.DisplayUtils
import cn.eltevia.sp.util.UserSUtil
import cn.eltevia.sp.view.CropImageInterface
import cn.eltevia.sp.view.LabelFragmentInitData
import cn.eltevia.sp.view.LabelView
import cn.eltevia.sp.view.OnRemoveIconClickListener
import cn.eltevia.sp.view.PickImageInterface

import java.io.File

import kotlin.properties.Delegates

import org.json.JSONArray

import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CreateCardActivity : BaseActivity(), PickImageInterface, OnRemoveIconClickListener, CropImageInterface, LabelFragmentInitData, CardImagePickFragment.TapNoImageInterface {

    private val COMBO_TAG = "COMBO_TAG"
    private val SAMSUNG_TAG = "SAMSUNG_TAG"
    /**
     * True only when the launching intent's INTENT_FROM equals FROM_COMBO; saved and restored
     * across recreation.
     */
    internal var mCombo: Boolean = false
    var mType: Int = 0
    /**
     * Saved across recreation so that a recreated activity on a Samsung device can resume from the
     * camera's temp file in initData.
     */
    private var mSamsung: Boolean = false

    /**
     * Set by setPickImageUri before addCropFragment reads it; reading it before then throws.
     */
    private var mUri: Uri by Delegates.notNull()

    private var mPickImageFragment: CardImagePickFragment by Delegates.notNull()
    var mImageLabelFragment: ImageLabelFragment by Delegates.notNull()
        private set
    private var mCropImageFragment: CropImageFragment by Delegates.notNull()
    /**
     * Null means no image, so submit then needs at least one label and sends screen-based sizes
     * without image data.
     */
    private var mBitmap: Bitmap? = null

    /**
     * These two flags drive the save item's visibility and enabled state; they are read back in
     * onPrepareOptionsMenu after each invalidateOptionsMenu.
     */
    private var mSubmitShow: Boolean = false
    private var mSubmitAble: Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == BaseActivity.RESULT_OK) {
            // Only on Samsung devices are OK results forwarded straight to the pick fragment.
            if (DeviceInfoUtil.isSamsungBrand()) {//特殊响应
                mPickImageFragment!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun restoreFromBundle(savedInstance: Bundle?) {
        if (savedInstance != null) {
            mCombo = savedInstance.getBoolean(COMBO_TAG)
            mSamsung = savedInstance.getBoolean(SAMSUNG_TAG)
        }
    }

    override fun getId(): Int {

        return R.layout.activity_create_card
    }

    override fun initData() {
        // The combo flow never shows the picker; it starts directly with the label fragment.
        if (!mCombo) {
            addPickFragment()
        }

        addImageLabelFragment()

        initProgressBar("打卡中，请稍候...")

        // A restore with mSamsung true assumes the photo was written to the fixed temp path and
        // goes straight to cropping; otherwise the brand is recorded so the next save keeps it.
        if (mSamsung) {
            val uri = Uri.fromFile(File(Environment.getExternalStorageDirectory().absolutePath + "/SProgram/img/tmp.jpg"))
            setPickImageUri(uri)
        } else {
            mSamsung = DeviceInfoUtil.isSamsungBrand()
        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState!!.putBoolean(COMBO_TAG, mCombo)
        outState.putBoolean(SAMSUNG_TAG, mSamsung)

        super.onSaveInstanceState(outState)
    }

    override fun initUI() {
        setActionBarShowHome(true)

        // A missing extra defaults to NOMARL, which gives false.
        mCombo = if (intent.getIntExtra(Constants.INTENT_FROM, Constants.NOMARL) == Constants.FROM_COMBO) true else false

        initTitle()
    }

    override fun initFragmentData() {
        reductionFromCombo()
    }

    /**
     * Pick and crop share rl_pick_fragment_container, so picking an image swaps the picker out for
     * the cropper.
     */
    override fun setPickImageUri(uri: Uri) {
        mUri = uri
        removePickFragment()
        addCropFragment()
    }

    /**
     * Cropping shows submit and passes the bitmap to the label fragment before the cropper is
     * removed.
     */
    override fun setCropImageBitmap(bitmap: Bitmap) {
        updateActionBarShow(true)
        mBitmap = bitmap
        mImageLabelFragment!!.setBitmap(mBitmap)
        removeCropFragment()
    }

    override fun tapCropClose() {
        removeCropFragment()
        addPickFragment()
    }

    /**
     * Dropping the image hides submit and reopens the picker; with mBitmap cleared, submit then
     * needs a label.
     */
    override fun onRemoveClick(view: View) {
        updateActionBarShow(false)
        addPickFragment()

        mBitmap = null
    }

    /**
     * Choosing no image removes the picker and shows submit so that a label-only card can be sent.
     */
    override fun tapNoImage() {
        removePickFragment()
        updateActionBarShow(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_submit_record, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        val save = menu.findItem(R.id.action_save)
        save!!.isVisible = mSubmitShow
        save.isEnabled = mSubmitAble

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        when (id) {
            R.id.action_save -> {
                tapSubmit()
                return true
            }
        }

        return super.onOptionsItemSelected(item)

    }

    /**
     * Each stored combo entry becomes a label such as completion name, progress 0.75 shown as 75%,
     * and a feeling text; labels stack downward from y 0.3 in steps of 0.1, so index 2 sits at
     * 0.5.
     */
    private fun reductionFromCombo() {
        // Submit is shown even when no combo entries are stored.
        updateActionBarShow(true)

        val list = ComboStoreWrapper.getComboInfosFromDisk()

        if (list.size == 0) {
            return
        }

        for (i in list) {
            val labelView = LabelView(this)
            labelView.direction = 0
            labelView.labelText = "完成" + i.mComboName + "," + (i.mProgress * 100).toInt() + "%," + getComboFeelingCode(i.mFeelingCode)
            labelView.positionX = 0.5f
            labelView.positionY = 0.3f + list.indexOf(i).toFloat() / 10

            mImageLabelFragment!!.addLabelByLabelView(labelView)
        }
    }

    private fun addImageLabelFragment() {
        mImageLabelFragment = ImageLabelFragment()
        mImageLabelFragment!!.setRemoveListener(this)

        // Combo and sports cards get the sports default image; only the combo flow registers this
        // activity as the label data listener.
        if (mCombo || mType == Constants.TYPE_SPORTS) {
            mImageLabelFragment!!.setDefaultImage(R.mipmap.default_sign_image_sports)

            if (mCombo) {
                mImageLabelFragment!!.setLabelFragmentListener(this)
            }
        }

        // commitAllowingStateLoss lets this run after state is saved, at the cost of the
        // transaction being lost if the activity is then recreated.
        supportFragmentManager.beginTransaction().replace(R.id.rl_label_fragment_container, mImageLabelFragment).commitAllowingStateLoss()

    }

    private fun addCropFragment() {
        mCropImageFragment = CropImageFragment()
        // Sets the edit scale to 4/3 for the crop view.
        mCropImageFragment!!.setImageViewTouchEditScale(4f / 3)
        mCropImageFragment!!.setCropImageInterface(this)
        mCropImageFragment!!.setUri(mUri)

        supportFragmentManager.beginTransaction().replace(R.id.rl_pick_fragment_container, mCropImageFragment).commitAllowingStateLoss()

    }

    private fun addPickFragment() {
        mPickImageFragment = CardImagePickFragment()
        mPickImageFragment!!.mPickImageCallBack = this
        supportFragmentManager.beginTransaction().replace(R.id.rl_pick_fragment_container, mPickImageFragment).commitAllowingStateLoss()
    }

    private fun removePickFragment() {
        supportFragmentManager.beginTransaction().remove(mPickImageFragment).commitAllowingStateLoss()
        // Once the picker is gone, the label text cursor is made visible.
        mImageLabelFragment!!.setEditTextCursorVisible(true)
    }

    private fun removeCropFragment() {
        supportFragmentManager.beginTransaction().remove(mCropImageFragment).commitAllowingStateLoss()
    }

    private fun updateActionBarShow(show: Boolean) {
        mSubmitShow = show
        invalidateOptionsMenu()
    }

    /**
     * Used to disable submit while an upload is in flight and re-enable it afterward.
     */
    internal fun updateActionBarClick(able: Boolean) {
        mSubmitAble = able
        invalidateOptionsMenu()
    }

    private fun initTitle() {
        // Defaults to snacks; the combo flow overrides it with sports, and unknown types are
        // titled as snacks.
        this.mType = intent.getIntExtra("CARD_TYPE", Constants.TYPE_SNACKS)

        if (mCombo) {
            this.mType = Constants.TYPE_SPORTS
        }

        val title: String = when (mType) {
            Constants.TYPE_BREAKFAST -> "早餐"
            Constants.TYPE_LUNCH -> "午餐"
            Constants.TYPE_DINNER -> "晚餐"
            Constants.TYPE_SNACKS -> "加餐"
            Constants.TYPE_SPORTS -> "运动"
            else -> "加餐"

        }

        setTitle(title)
    }

    /**
     * Only breakfast, lunch and dinner are recorded; snacks and sports leave no sign state.
     */
    internal fun saveSignState(type: Int) {
        if (type == Constants.TYPE_BREAKFAST) {
            SignUtil.setBreakfast(1)
        } else if (type == Constants.TYPE_LUNCH) {
            SignUtil.setLunch(1)
        } else if (type == Constants.TYPE_DINNER) {
            SignUtil.setDinner(1)
        }
    }

    /**
     * Fills a card with the current time in seconds, the given type and the user's avatar, name
     * and level names, then passes it with the labeled bitmap and an intent to ShareActivity that
     * asks for WeChat sharing.
     */
    private fun forceShare(mType: Int) {
        val cardFlow = CardModel.CardFlow()
        val filePath = ImageUtil.getSharedPath(Date.now())

        cardFlow.cardinfo = CardModel.CardInfo()
        cardFlow.cardinfo.create_time = Date.now().time / 1000
        cardFlow.cardinfo.card_type = mType
        cardFlow.cardinfo.owner_info.avatar = UserSUtil.getUserAvatar()
        cardFlow.cardinfo.owner_info.nickname = UserSUtil.getUserName()
        cardFlow.cardinfo.owner_info.sport_level_info.sport_level_name = UserSUtil.getSportInfo().latest_sport_level_name
        cardFlow.cardinfo.owner_info.diet_level_info.diet_level_name = UserSUtil.getDietLevelInfo().latest_diet_level_name

        val intent = Intent()
        intent.putExtra("SHARE_PATH", filePath)
        intent.setClass(this, ShareActivity::class.java)
        intent.putExtra("FORCE_SHARE_TYPE", Constants.FORCE_SHARE_WECHAT)

        ThirdShareAdapterTool.loadSignInViewInfo(this, cardFlow, filePath, intent, mImageLabelFragment!!.bitmapWithLabels, true)

    }

    /**
     * Codes 0 to 3 map to easy, fine, hard and bad; any other code falls back to easy.
     */
    private fun getComboFeelingCode(code: Int): String {
        var id: Int
        when (code) {
            0 -> id = R.string.combo_easy_black
            1 -> id = R.string.combo_fine_black
            2 -> id = R.string.combo_hard_black
            3 -> id = R.string.combo_bad_black
            else -> id = R.string.combo_easy_black
        }

        return resources.getString(id)
    }

    /**
     * Hides the keyboard first so that label text being edited is included in labelModes.
     */
    private fun tapSubmit() {
        handleKeyBoard()

        val labelInfos = mImageLabelFragment!!.labelModes

        if (labelInfos.size == 0 && mBitmap == null) {
            showMsg("请添加一张图片或者一条标签")
            return
        }

        // Submit is disabled until the upload reports back, which blocks repeated submits.
        updateActionBarClick(false)

        progressBarShow()

        Observable.create(object : Observable.OnSubscribe<SignImageInfo> {
            override fun call(subscriber: Subscriber<in SignImageInfo>) {

                val imageInfo = SignImageInfo()
                if (mBitmap != null) {

                    // The bitmap is compressed at quality 100 and decoded back only to measure it;
                    // if decoding fails, width and height keep their defaults.
                    val imageData = ImageUtil.compressImage(mBitmap, 100)

                    val bitmap = ImageUtil.Bytes2Bimap(imageData)
                    if (bitmap != null) {
                        imageInfo.mImageWidth = bitmap.width
                        imageInfo.mImageHeight = bitmap.height
                    }

                    imageInfo.mImageData = imageData
                } else {
                    // Without an image, the size is the screen width by three quarters of it,
                    // using integer division: 1080 gives 1080 / 4 * 3 = 810.
                    imageInfo.mImageWidth = DisplayUtils.getScreenWidth(this@CreateCardActivity)
                    imageInfo.mImageHeight = DisplayUtils.getScreenWidth(this@CreateCardActivity) / 4 * 3
                }

                imageInfo.mLabels = labelInfos
                subscriber.onNext(imageInfo)

            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<SignImageInfo> {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }

            override fun onNext(imageInfo: SignImageInfo) {
                var comboJsonArray: JSONArray? = null
                // Combo entries are read from disk again at upload time; for non-combo cards the
                // array stays null.
                if (mCombo) {
                    comboJsonArray = JSONArray()
                    val list = ComboStoreWrapper.getComboInfosFromDisk()

                    for (i in list) {
                        comboJsonArray.put(ComboStoreWrapper.ComboStoreModelToJson(i))
                    }
                }

                val infos = ArrayList<SignImageInfo>()
                infos.add(imageInfo)

                // The upload takes a list holding this single image info along with the type and
                // the combo JSON.
                UploadSignInfo.uploadSignInfo(object : SucceedAndFailedHandler {
                    override fun onSuccess(obj: Any) {
                        progressBarHide()
                        updateActionBarClick(true)

                        showMsg("打卡成功")

                        // Sign state is saved and the combo store cleared only on success, so a
                        // failed upload keeps the combo data for a retry.
                        saveSignState(mType)

                        if (mCombo) {
                            ComboStoreWrapper.clearComboInfosFromDisk()
                        }

                        // The delete and remove icons are hidden before finishing.
                        mImageLabelFragment!!.setAllDeleteIconVisibility(View.INVISIBLE)
                        mImageLabelFragment!!.setRemoveIconVisibility(View.GONE)

                        finish()
                    }

                    // On failure, submit is re-enabled and everything on screen is kept so the
                    // user can retry.
                    override fun onFailure(errorCode: Int) {
                        progressBarHide()
                        updateActionBarClick(true)

                        showMsg("打卡失败")
                    }
                }, infos, mType, comboJsonArray)

            }
        })

    }

}
