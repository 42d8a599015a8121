/*
 * Carries the user's favourites from the "user_fav_lst" JSON key as MyFavourite items on top of
 * DSBResponse; the list is null until set.
 */
package com.dradelor.response;

import com.dradelor.domain.MyFavourite;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class UserFavouriteListResponse extends DSBResponse {
	
	@JSONField("user_fav_lst")
	private List<MyFavourite> userFavouriteList;

	public List<MyFavourite> getUserFavouriteList() {
		return userFavouriteList;
	}

	public void setUserFavouriteList(List<MyFavourite> userFavouriteList) {
		this.userFavouriteList = userFavouriteList;
	}

}
