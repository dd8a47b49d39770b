package com.bellebex.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.ServiceProvider;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Servers;

public class AccountServiceImplTest {

	/**
	 * Lets lambdas that throw checked exceptions go into one array.
	 */
	interface Call {
		void run() throws Exception;
	}

	@BeforeClass
	public static void up() throws Exception {
		Servers.up();
	}

	/**
	 * Any exception other than LibException propagates and fails the test.
	 */
	static int code(Call call) throws Exception {
		try {
			call.run();
			return 0;
		} catch (LibException e) {
			return e.getCode();
		}
	}

	static <T> Paging<T> firstPage(int size) {
		Paging<T> paging = new Paging<T>();
		paging.setPageSize(size);
		// moveToNext puts the fresh paging on page one; a size of -1, used below, gets every item
		// in one page, which then counts as the last.
		paging.moveToNext();
		return paging;
	}

	@Test
	public void walksFromVerifyCodeToGiftCodes() throws Exception {
		AccountService service = new AccountServiceImpl(new Authorization(ServiceProvider.SelfService));
		assertTrue(service.getVerifyCode("13800000001"));
		Account registered = service.register("13800000001", "secret_1", Servers.content.verifyCode("13800000001"));
		assertEquals(registered.getAccountId(), service.login("13800000001", "secret_1").getAccountId());

		Account account = new Account();
		account.setUid("uid-42");
		account.setServiceProvider(ServiceProvider.SelfService);
		User user = new User();
		user.setNickname("Tom");
		user.setGender(User.Gender.Male);
		// Logging in twice with the same uid must give the same account, and the profile must keep
		// the user's gender and nickname.
		Account first = service.login(account, user);
		assertEquals(first.getAccountId(), service.login(account, user).getAccountId());
		Account info = service.getAccountInfo();
		assertEquals(User.Gender.Male, info.getUser().getGender());
		assertEquals("Tom", info.getUser().getNickname());

		Paging<Message> paging = firstPage(2);
		List<Message> messages = service.getMessageList(paging);
		assertEquals(2, messages.size());
		// Two items on a page of two is full, so more pages may follow.
		assertFalse(paging.isLastPage());
		Date since = new SimpleDateFormat("yyyy-MM-dd").parse("2024-04-05");
		UnreadCount unread = new UnreadCount();
		unread.setMessageCount(2);
		unread.setGiftCount(1);
		assertEquals(unread, service.getUnreadCount(since));
		// Marking one message read must lower the unread message count by one and leave the gift
		// count at one.
		assertTrue(service.setReaded(messages.get(0).getMessageId()).isReaded());
		unread.setMessageCount(1);
		assertEquals(unread, service.getUnreadCount(since));

		Paging<GiftCode> gifts = firstPage(-1);
		assertEquals("NEW-2024-AB12", service.getGiftCodeList(gifts).get(0).getCode());
		assertTrue(gifts.isLastPage());
	}

	/**
	 * Each call gives bad input, such as a ten-digit phone, a five-character password, an empty
	 * code, id or keyword, or a null paging or date, and must fail with code 3.
	 */
	@Test
	public void badInputGivesCode3() throws Exception {
		AccountService account = new AccountServiceImpl(new Authorization(ServiceProvider.SelfService));
		GuideServiceImpl guide = new GuideServiceImpl(new Authorization(ServiceProvider.SelfService));
		Call[] calls = {
				() -> account.getVerifyCode("1380000000"),
				() -> account.login("13800000002", "short"),
				() -> account.login(null, new User()),
				() -> account.register("13800000002", "secret_2", ""),
				() -> account.getMessageList(null),
				() -> account.getUnreadCount(null),
				() -> account.setReaded(""),
				() -> guide.getColumnList(""),
				() -> guide.getVideoList("app", null),
				() -> new SearchServiceImpl(guide.auth).searchArticleList("app", "", firstPage(10)) };
		for (Call call : calls) {
			assertEquals(3, code(call));
		}
	}

	@Test
	public void serverErrorsGiveTheServersCode() throws Exception {
		Authorization auth = new Authorization(ServiceProvider.SelfService);
		AccountService account = new AccountServiceImpl(auth);
		// A wrong password, account info with no logged-in account, and a wrong verify code each
		// surface the server's own code.
		assertEquals(14, code(() -> account.login("13800000003", "wrong_pw")));
		assertEquals(12, code(() -> account.getAccountInfo()));
		assertEquals(13, code(() -> account.register("13800000003", "secret_3", "000000x")));

		GuideServiceImpl guide = new GuideServiceImpl(auth);
		HttpRequestWrapper tampered = new HttpRequestWrapper(HttpMethod.GET, BaseSelfService.API_SERVER + "/guide/column_list", auth);
		tampered.addParameter("appId", "app");
		guide.sign(tampered);
		// Changing appId after signing makes the request differ from what was signed, which the
		// server answers with 10.
		tampered.addParameter("appId", "other");
		assertEquals(10, code(() -> HttpRequestHelper.execute(tampered, guide.responseHandlerExt)));
		HttpRequestWrapper unknown = new HttpRequestWrapper(HttpMethod.POST, BaseSelfService.API_SERVER + "/guide/none", auth);
		// A path the server does not serve comes back as code 404.
		guide.sign(unknown);
		assertEquals(404, code(() -> HttpRequestHelper.execute(unknown, guide.responseHandlerExt)));
	}
}
