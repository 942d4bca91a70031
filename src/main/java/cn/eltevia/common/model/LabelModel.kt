/*
 * Holds one label placed on an image. mLocationX and mLocationY are fractions of the container's
 * size, and mDirection 1 selects one of two label backgrounds.
 */
package cn.eltevia.common.model

data class LabelModel(
        var mId: String = "undefined",
        var mType: Int = 0,
        var mLocationX: Float = 0f,
        var mLocationY: Float = 0f,
        var mDirection: Int = 0,
        var mContent: String = ""
) {
    fun setLocationX(x: Float) {
        this.mLocationX = x
    }

    fun setLocationY(y: Float) {
        this.mLocationY = y
    }

    fun setDirection(direction: Int) {
        this.mDirection = direction
    }

    fun setContent(content: String) {
        this.mContent = content
    }

    fun setId(id: String) {
        this.mId = id
    }
}
