/*
 * Declares the parser that UserLoginAPIHelper installs for login responses, typed to produce a
 * UserLogin.
 */
package com.cydara.iFilmarts.api_client;

import com.cydara.iFilmarts.api_client.base.APIParser;
import com.cydara.iFilmarts.model.UserLogin;

/**
 * 用户登录的Parser
 */
public class UserLoginParser extends APIParser<UserLogin>{

	@Override
	public UserLogin parse(String data) throws Exception {
		return null;
	}
}
