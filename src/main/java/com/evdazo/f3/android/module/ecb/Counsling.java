/*
 * One question-and-answer pair read from JSON; optString turns a missing key into an empty string.
 */
package com.evdazo.f3.android.module.ecb;

import org.json.JSONObject;

/**
 * 商品咨询：问与答
 */
public class Counsling {
	private String question;
	private String answer;

	public Counsling(JSONObject obj) {
		question = obj.optString("question");
		answer = obj.optString("answer");
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
