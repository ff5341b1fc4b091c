package com.callalio.im.model;

/**
 * A friend request that came in (requestFlag "true" until answered), or the answer to one's own request
 * (both flags "false", result the text to show). Once answered, both flags are null and result is "true"
 * (accepted) or "false".
 */
public class FriendRequest extends ChatItem {
	private String name;
	private String additionalContent;
	private String requestFlag;
	private String replyFlag;
	private String result;
	private String rejected;

	public FriendRequest(String name, String additionalContent, String requestFlag, String replyFlag, String result) {
		this.name = name;
		this.additionalContent = additionalContent;
		this.requestFlag = requestFlag;
		this.replyFlag = replyFlag;
		this.result = result;
	}

	public String getName() {
		return name;
	}

	public String getAdditionalContent() {
		return additionalContent;
	}

	public String getRequestFlag() {
		return requestFlag;
	}

	public String getReplyFlag() {
		return replyFlag;
	}

	public String getResult() {
		return result;
	}

	public String getRejected() {
		return rejected;
	}

	/** The request has been answered. */
	public void answered(String result, String rejected) {
		this.result = result;
		this.rejected = rejected;
		requestFlag = null;
		replyFlag = null;
	}
}
