/*
 * Picks brand-specific drawables by GameBoxUtil.platformId, so GameBoxUtil.checkGameBox should run
 * first; otherwise the default platform 1 is used. Each method maps the platform ids 1, 2, 3, 4,
 * 6, 86, 87 and 88 to its own resource name. Any other id falls back to the base "bm_" drawable.
 * The lookup made before each switch is always overwritten by one of the branches.
 */
package com.torvenix.sdk.utils;

public class LognImageUtil {

	/**
	 * Returns the title logo resource id, which MyToast puts into its logo ImageView. It also
	 * prints the current platformId to standard output on every call.
	 */
	public static int getImageID() {
		int drawableId = ResourceUtils.getDrawableId("bm_image_title_logo");
		System.out.println("GameBoxUtil.platformId=="+GameBoxUtil.platformId);
		switch (GameBoxUtil.platformId) {
		case 1:
			drawableId = ResourceUtils.getDrawableId("bm_image_title_logo");
			break;
		case 4:
			drawableId = ResourceUtils.getDrawableId("bmwan73_image_title_logo");
			break;
		case 3:
			drawableId = ResourceUtils.getDrawableId("bmmigu_image_title_logo");
			break;

		case 6:

			drawableId = ResourceUtils.getDrawableId("bm191_image_title_logo");
			break;

		case 2:
			drawableId = ResourceUtils.getDrawableId("bmmomowan_image_title_logo");
			break;
		
		case 86:

			drawableId = ResourceUtils.getDrawableId("bmtaiwan_image_title_logo");
			break;
		
		case 87:

			drawableId = ResourceUtils.getDrawableId("bmsmb_image_title_logo");
			break;
			
		case 88:

			drawableId = ResourceUtils.getDrawableId("bmbamen_image_title_logo");
			break;
			
		default:
			drawableId = ResourceUtils.getDrawableId("bm_image_title_logo");
	
			break;
		}

		return drawableId;
	}

	/**
	 * Returns the circular logo id. Unlike the other two methods, platform 3 here reuses the base
	 * circle drawable rather than a variant of its own.
	 */
	public static int getLognID() {
		int drawableId = ResourceUtils.getDrawableId("bm_image_logo_circle");
		switch (GameBoxUtil.platformId) {
		case 1:
			drawableId = ResourceUtils.getDrawableId("bm_image_logo_circle");
			break;

		case 4:

			drawableId = ResourceUtils.getDrawableId("bmwan73_image_logo_circle");
			break;

		case 3:

			drawableId = ResourceUtils.getDrawableId("bm_image_logo_circle");
			break;
		case 2:

			drawableId = ResourceUtils.getDrawableId("bmmomowan_image_logo_circle");
			break;
		case 6:

			drawableId = ResourceUtils.getDrawableId("bm191_image_logo_circle");
			break;

		case 86:

			drawableId = ResourceUtils.getDrawableId("bmtaiwan_image_logo_circle");
			break;

			case 87:

				drawableId = ResourceUtils.getDrawableId("bmsmb_image_logo_circle");
				break;
				
			case 88:

				drawableId = ResourceUtils.getDrawableId("bmbamen_image_logo_circle");
				break;
		default:
			drawableId = ResourceUtils.getDrawableId("bm_image_logo_circle");
			break;
		}

		return drawableId;
	}
	
	/**
	 * Returns the loading spinner drawable id. For example, platform 86 gives "bm_taiwan_spinner",
	 * while 5 falls to the default "bm_spinner".
	 */
	public static int getProgressLogn() {
		int drawableId = ResourceUtils.getDrawableId("bm_spinner");
		switch (GameBoxUtil.platformId) {
		case 1:
			drawableId = ResourceUtils.getDrawableId("bm_spinner");
			break;

		case 4:

			drawableId = ResourceUtils.getDrawableId("bm_wan73_spinner");
			break;

		case 3:

			drawableId = ResourceUtils.getDrawableId("bm_migu_spinner");
			break;
		case 2:

			drawableId = ResourceUtils.getDrawableId("bm_momowan_spinner");
			break;
		case 6:

			drawableId = ResourceUtils.getDrawableId("bm_191_spinner");
			break;

		case 86:

			drawableId = ResourceUtils.getDrawableId("bm_taiwan_spinner");
			break;


			case 87:

				drawableId = ResourceUtils.getDrawableId("bm_smb_spinner");
				break;
				
			case 88:

				drawableId = ResourceUtils.getDrawableId("bm_bamen_spinner");
				break;
		default:
			drawableId = ResourceUtils.getDrawableId("bm_spinner");
			break;
		}

		return drawableId;
	}
	
	
}
