/*
 * Implements the account API as remote calls that all follow one pattern: check the arguments,
 * build a POST HttpRequestWrapper for API_SERVER plus an endpoint path, add form parameters, sign
 * it, run it through HttpRequestHelper with responseHandlerExt, and turn the response string into
 * entities with JsonEntityConverter. The auth object given to the constructor, along with gson,
 * API_SERVER and responseHandlerExt, comes from BaseSelfService and is shared by every call. The
 * two paged methods take their page index and size from the caller's Paging and pass the result
 * list back to updatePaging.
 */
package com.bellebex.core.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.api.AccountService;
import com.bellebex.core.entity.Account;
import com.bellebex.core.entity.GiftCode;
import com.bellebex.core.entity.Message;
import com.bellebex.core.entity.UnreadCount;
import com.bellebex.core.entity.User;
import com.bellebex.core.http.HttpMethod;
import com.bellebex.core.http.HttpRequestHelper;
import com.bellebex.core.http.HttpRequestWrapper;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.core.util.StringUtil;

import java.util.Date;
import java.util.List;

public class AccountServiceImpl extends BaseSelfService implements
		AccountService {

	/**
	 * The Authorization goes to the base class, which holds the auth that every request wrapper
	 * below is given.
	 */
	public AccountServiceImpl(Authorization auth) {
		super(auth);
	}

	@Override
	public Account login(Account account, User user) throws LibException {
		// Both objects are required, because the user JSON also takes its serviceProvider from the
		// account.
		if (account == null || user == null) {
			throw new LibException(3);	
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/login_info", auth);
		// Serializes the whole account with Gson, then overrides serviceProvider with the provider
		// number and drops the nested user, so the user travels only as its own "user" parameter.
		JsonObject accountJson = gson.toJsonTree(account).getAsJsonObject();
		accountJson.add("serviceProvider", new JsonPrimitive(account.getServiceProviderNo()));
		accountJson.remove("user");
		
		httpRequestWrapper.addParameter("account", accountJson.toString());
		JsonObject userJson = gson.toJsonTree(user).getAsJsonObject();
		userJson.add("serviceProvider", new JsonPrimitive(account.getServiceProviderNo()));
		// Replaces the Gson form of gender with its numeric code; a null gender here throws a
		// NullPointerException before any request is sent.
		userJson.add("gender", new JsonPrimitive(user.getGender().getGenderNo()));
		httpRequestWrapper.addParameter("user", userJson.toString());

		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		Account resultAccount = JsonEntityConverter.createAccount(response);
		
		return resultAccount;
	}

	@Override
	public Account login(String phoneNum, String password) throws LibException {
		// Bad input is rejected with LibException code 3 and no request is sent. matches checks
		// the whole string, so the phone must be exactly 11 digits (a 10-digit number fails), and
		// the password must be 6 to 16 letters, digits, '_' or '-' ("abc12" is too short; "pass
		// word1" fails on the space).
		if (StringUtil.isEmpty(phoneNum) || 
				!phoneNum.matches("[0-9]{11}") || 
				StringUtil.isEmpty(password) ||
				!password.matches("[0-9a-zA-Z_-]{6,16}")) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/phone_login", auth);
		httpRequestWrapper.addParameter("phoneNum", phoneNum);
		httpRequestWrapper.addParameter("password", password);
		
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		Account resultAccount = JsonEntityConverter.createAccount(response);
		
		return resultAccount;
	}
	
	@Override
	public Boolean getVerifyCode(String phoneNum) throws LibException {
		if (StringUtil.isEmpty(phoneNum) || 
				!phoneNum.matches("[0-9]{11}")) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/verify_code", auth);
		httpRequestWrapper.addParameter("phoneNum", phoneNum);

		sign(httpRequestWrapper);
		// The response body is never read; true comes back whenever execute returns without
		// throwing.
		HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		
		return true;
	}


	@Override
	public Account register(String phoneNum, String password,
			String verifyCode) throws LibException {
		// Uses the same phone and password rules as login, and also requires a non-empty verify
		// code, which comes from an earlier getVerifyCode call.
		if (StringUtil.isEmpty(phoneNum) || 
				!phoneNum.matches("[0-9]{11}") || 
				StringUtil.isEmpty(password) ||
				!password.matches("[0-9a-zA-Z_-]{6,16}") ||
				StringUtil.isEmpty(verifyCode)) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/phone_register", auth);
		httpRequestWrapper.addParameter("phoneNum", phoneNum);
		httpRequestWrapper.addParameter("password", password);
		httpRequestWrapper.addParameter("verifyCode", verifyCode);

		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		Account resultAccount = JsonEntityConverter.createAccount(response);
		
		return resultAccount;
	}
	
	@Override
	public Account getAccountInfo() throws LibException {
		// Sends no parameters of its own; the only request context is the auth the service was
		// built with.
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/account_info", auth);
		
		sign(httpRequestWrapper);
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		Account resultAccount = JsonEntityConverter.createAccount(response);
		
		return resultAccount;

	}
	
	@Override
	public List<Message> getMessageList(Paging<Message> paging) throws LibException {
		if (paging == null) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/message_list", auth);
		// Only the page index and size of the caller's Paging are sent.
		httpRequestWrapper.addParameter("pageIndex", paging.getPageIndex());
		httpRequestWrapper.addParameter("pageSize", paging.getPageSize());
		sign(httpRequestWrapper);
		
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		List<Message> messageList = JsonEntityConverter.createMessageList(response);
		
		// Hands the fetched page and the caller's Paging to the base-class updatePaging before the
		// list is returned.
		updatePaging(messageList, paging);
		return messageList;
	}

	@Override
	public UnreadCount getUnreadCount(Date lastReadTime) throws LibException {
		if (lastReadTime == null) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/message_unread_count", auth);
		// Sends epoch milliseconds from Date.getTime(); a Date one second after the epoch goes out
		// as 1000.
		httpRequestWrapper.addParameter("last_read_time", lastReadTime.getTime());
		sign(httpRequestWrapper);
		
		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		UnreadCount unreadCount = JsonEntityConverter.createUnreadCount(response);
		return unreadCount;
	}

	@Override
	public Message setReaded(String messageId) throws LibException {
		// A null or empty id is rejected with code 3 before any request is sent.
		if (StringUtil.isEmpty(messageId)) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/message_set_read", auth);
		httpRequestWrapper.addParameter("messageId", messageId);
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		Message message = JsonEntityConverter.createMessage(response);
		return message;
	}

	@Override
	public List<GiftCode> getGiftCodeList(Paging<GiftCode> paging)
			throws LibException {
		if (paging == null) {
			throw new LibException(3);
		}
		
		HttpRequestWrapper httpRequestWrapper = new HttpRequestWrapper(HttpMethod.POST, API_SERVER + "/account/gift_list", auth);
		httpRequestWrapper.addParameter("pageIndex", paging.getPageIndex());
		httpRequestWrapper.addParameter("pageSize", paging.getPageSize());
		sign(httpRequestWrapper);

		String response = HttpRequestHelper.execute(httpRequestWrapper, responseHandlerExt);
		List<GiftCode> giftCodeList = JsonEntityConverter.createGiftCodeList(response);
		
		// Gift pages take the same updatePaging step as message pages, using the caller's Paging
		// object.
		updatePaging(giftCodeList, paging);
		return giftCodeList;
	}
}
