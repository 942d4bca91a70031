/*
 * Maps sign-in type codes and a like flag to image resource ids for display.
 */
package cn.eltevia.common;

public class ImageResourceSelector {

	public static int getSignInTypeImage(int type) {
		int typeUrl;
		switch (type) {
			case BaseConstants.TYPE_BREAKFAST:
              typeUrl = R.mipmap.breakfast_tag;
				break;
			case BaseConstants.TYPE_LUNCH:
				typeUrl = R.mipmap.lunch_tag;
				break;
			case BaseConstants.TYPE_DINNER:
                typeUrl = R.mipmap.dinner_tag;
				break;
			case BaseConstants.TYPE_SNACKS:
                typeUrl = R.mipmap.snacks_tag;
				break;
			case BaseConstants.TYPE_SPORTS:
                typeUrl = R.mipmap.sports_tag;
				break;
			// TYPE_WEIGHT_RECORD and unknown codes fall back to the snacks image.
			default:
					typeUrl = R.mipmap.snacks_tag;
				break;
		}
		return typeUrl;
	}

	public static int getLikeImage(int liked) {
		// Only exactly 1 counts as liked; 0, 2 or a negative value gives the unselected image.
		return liked == 1 ? R.mipmap.like_selected : R.mipmap.like_unselected;
	}
}
