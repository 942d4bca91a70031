/*
 * Immutable, Java-serializable and cloneable record of a stored combo with progress, timestamp,
 * level, feeling code, description and images.
 */
package cn.eltevia.sp.model

import java.io.Serializable

data class ComboStoreModel (val mComboCode:String = "", val mAgendaCode:String = "", val mComboName:String = "",
                            val mProgress:Float = -1f, val mTimeStamp:Long = 0,
                            val mDuration:Int = -1, val mLevel:Int = 0, val mFeelingCode:Int = -1,
                            val mDesc:String = "", val mImages:List<String> = listOf()):Serializable,Cloneable
{
    companion object {
        /**
         * Fixed version id for Java serialization.
         */
        private const val serialVersionUID: Long = 0
    }

    // Object.clone copies shallowly, so mImages stays shared with the original.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any { //override clone()
        return super.clone()
    }
}
