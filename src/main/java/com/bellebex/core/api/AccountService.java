package com.bellebex.core.api;

import com.bellebex.core.LibException;
import com.bellebex.core.Paging;
import com.bellebex.core.entity.Account;
import com.bellebex.core.entity.GiftCode;
import com.bellebex.core.entity.Message;
import com.bellebex.core.entity.UnreadCount;
import com.bellebex.core.entity.User;

import java.util.Date;
import java.util.List;

/**
 * 账户服务接口
 */
public interface AccountService {

	/**
	 * 登陆
	 * @param account  账户对象
	 * @param user     用户对象
	 * @return   返回登陆账户对象
	 */
	public Account login(Account account, User user) throws LibException;
	
	
	/**
	 * 登陆
	 * @param phoneNum 账户电话
	 * @param password 密码
	 * @return 返回登陆账户对象
	 */
	public Account login(String phoneNum, String password) throws LibException;
	
	
	/**
	 * 获取验证码
	 * @param phoneNum 账户电话
	 * @return 成功返回true
	 * @throws LibException
	 */
	public Boolean getVerifyCode(String phoneNum) throws LibException;
	
	/**
	 * 注册
	 * @param phoneNum   账户电话号码（必须 ， 注册时，必须先通过getVerifyCode方法获取验证码）
	 * @param password   密码 (必须)
	 * @param verifyCode 验证码 (必须)
	 * @return   返回注册成功的账户对象
	 */
	public Account register(String phoneNum, String password, String verifyCode) throws LibException;
	
	/**
	 * 获取账户信息
	 * @return
	 */
	public Account getAccountInfo() throws LibException;
	
	
	/**
	 * 获取消息列表
	 * @param paging
	 * @return
	 */
	public List<Message> getMessageList(Paging<Message> paging) throws LibException;
	
	
	/**
	 * 获取未读消息计数
	 * @param lastReadTime
	 * @return
	 */
	public UnreadCount getUnreadCount(Date lastReadTime) throws LibException;
	
	
	/**
	 * 设置消息为已读
	 * @param messageId
	 */
	public Message setReaded(String messageId) throws LibException;
	
	
	/**
	 * 获取礼品列表
	 */
	public List<GiftCode> getGiftCodeList(Paging<GiftCode> paging) throws LibException;
}
