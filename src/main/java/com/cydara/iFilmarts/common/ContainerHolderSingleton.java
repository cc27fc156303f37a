package com.cydara.iFilmarts.common;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * The tag manager's container holder, kept after TVBTagManager.initTagManager loads it.
 */
public class ContainerHolderSingleton {

	private static ContainerHolder containerHolder;

	public static ContainerHolder getContainerHolder() {
		return containerHolder;
	}

	public static void setContainerHolder(ContainerHolder holder) {
		containerHolder = holder;
	}
}
