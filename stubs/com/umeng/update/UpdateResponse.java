// Stand-in for Umeng update's response (never filled: no update server).
package com.umeng.update;

public class UpdateResponse {}
