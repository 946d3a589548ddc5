package com.zensatix.sdk.api.model.common.authentication;

/**
 * Supported authentication types and their service paths
 */
public enum AuthType {
	/**
	 * Only Email's path begins with a slash; the others are bare segments, so callers must join
	 * them to a base accordingly.
	 */
	Email("/login_check"),
	Facebook("check-facebook"),
	Google("check-google"),
	Apple("check-apple"),

	//logins to HBX
	HBXFacebook("facebook"),
	HBXGoogle("google");

	protected String authServicePath;

	AuthType(String authServicePath) {
		this.authServicePath = authServicePath;
	}

	public String getAuthServicePath() {
		return authServicePath;
	}
}
