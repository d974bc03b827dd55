package com.torvenix.sdk.utils;

public class LognImageUtil {

	public static int getImageID() {
		int bmLogn_bm = ResourceUtils.getDrawableId("bm_image_title_logo");
		System.out.println("GameBoxUtil.platformId=="+GameBoxUtil.platformId);
		switch (GameBoxUtil.platformId) {
		case 1:
			bmLogn_bm = ResourceUtils.getDrawableId("bm_image_title_logo");
			break;
		case 4:
			bmLogn_bm = ResourceUtils.getDrawableId("bmwan73_image_title_logo");
			break;
		case 3:
			bmLogn_bm = ResourceUtils.getDrawableId("bmmigu_image_title_logo");
			break;

		case 6:

			bmLogn_bm = ResourceUtils.getDrawableId("bm191_image_title_logo");
			break;

		case 2:
			bmLogn_bm = ResourceUtils.getDrawableId("bmmomowan_image_title_logo");
			break;
		
		case 86:

			bmLogn_bm = ResourceUtils.getDrawableId("bmtaiwan_image_title_logo");
			break;
		
		case 87:

			bmLogn_bm = ResourceUtils.getDrawableId("bmsmb_image_title_logo");
			break;
			
		case 88:

			bmLogn_bm = ResourceUtils.getDrawableId("bmbamen_image_title_logo");
			break;
			
		default:
			bmLogn_bm = ResourceUtils.getDrawableId("bm_image_title_logo");
	
			break;
		}

		return bmLogn_bm;
	}

	public static int getLognID() {
		int bmLogn_bm = ResourceUtils.getDrawableId("bm_image_logo_circle");
		switch (GameBoxUtil.platformId) {
		case 1:
			bmLogn_bm = ResourceUtils.getDrawableId("bm_image_logo_circle");
			break;

		case 4:

			bmLogn_bm = ResourceUtils.getDrawableId("bmwan73_image_logo_circle");
			break;

		case 3:

			bmLogn_bm = ResourceUtils.getDrawableId("bm_image_logo_circle");
			break;
		case 2:

			bmLogn_bm = ResourceUtils.getDrawableId("bmmomowan_image_logo_circle");
			break;
		case 6:

			bmLogn_bm = ResourceUtils.getDrawableId("bm191_image_logo_circle");
			break;

		case 86:

			bmLogn_bm = ResourceUtils.getDrawableId("bmtaiwan_image_logo_circle");
			break;

			case 87:

				bmLogn_bm = ResourceUtils.getDrawableId("bmsmb_image_logo_circle");
				break;
				
			case 88:

				bmLogn_bm = ResourceUtils.getDrawableId("bmbamen_image_logo_circle");
				break;
		default:
			bmLogn_bm = ResourceUtils.getDrawableId("bm_image_logo_circle");
			break;
		}

		return bmLogn_bm;
	}
	
	public static int getProgressLogn() {
		int bmLogn_bm = ResourceUtils.getDrawableId("bm_spinner");
		switch (GameBoxUtil.platformId) {
		case 1:
			bmLogn_bm = ResourceUtils.getDrawableId("bm_spinner");
			break;

		case 4:

			bmLogn_bm = ResourceUtils.getDrawableId("bm_wan73_spinner");
			break;

		case 3:

			bmLogn_bm = ResourceUtils.getDrawableId("bm_migu_spinner");
			break;
		case 2:

			bmLogn_bm = ResourceUtils.getDrawableId("bm_momowan_spinner");
			break;
		case 6:

			bmLogn_bm = ResourceUtils.getDrawableId("bm_191_spinner");
			break;

		case 86:

			bmLogn_bm = ResourceUtils.getDrawableId("bm_taiwan_spinner");
			break;


			case 87:

				bmLogn_bm = ResourceUtils.getDrawableId("bm_smb_spinner");
				break;
				
			case 88:

				bmLogn_bm = ResourceUtils.getDrawableId("bm_bamen_spinner");
				break;
		default:
			bmLogn_bm = ResourceUtils.getDrawableId("bm_spinner");
			break;
		}

		return bmLogn_bm;
	}
	
	
}
