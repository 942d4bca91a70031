/*
 * Carries a combo's agenda and combo codes, name, progress, duration and position state as a
 * Parcelable for passing between Android components. Numeric fields default to -1, except
 * mContinuity at 0, and strings default to empty.
 */
package cn.eltevia.sp.model

import android.os.Parcel
import android.os.Parcelable

data class ComboInfo (var mAgendaCode:String="", var mComboCode:String="", var mName:String = "", var mProgress:Float = -1f, var mDuration:Int = -1,
                      var mContinuity:Int = 0, var mCurrentPosition:Int = -1,
                      var mNextComboName:String = "", var mIntensity:Int = -1): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboInfo> = object: Parcelable.Creator<ComboInfo> {
            override fun createFromParcel(`in`: Parcel): ComboInfo = ComboInfo(`in`)

            override fun newArray(size: Int): Array<ComboInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; Parcel data is positional, so
     * changing one side alone mixes up the fields.
     */
    private constructor(`in`: Parcel):this() {
        mAgendaCode = `in`.readString()
        mComboCode = `in`.readString()
        mName = `in`.readString()
        mProgress = `in`.readFloat()
        mDuration = `in`.readInt()
        mContinuity = `in`.readInt()
        mCurrentPosition = `in`.readInt()
        mNextComboName = `in`.readString()
        mIntensity = `in`.readInt()
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mAgendaCode)
        dest.writeString(mComboCode)
        dest.writeString(mName)
        dest.writeFloat(mProgress)
        dest.writeInt(mDuration)
        dest.writeInt(mContinuity)
        dest.writeInt(mCurrentPosition)
        dest.writeString(mNextComboName)
        dest.writeInt(mIntensity)
    }
}
