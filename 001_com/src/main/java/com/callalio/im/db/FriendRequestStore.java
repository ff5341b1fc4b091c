package com.callalio.im.db;

import com.callalio.im.model.FriendRequest;

import java.util.ArrayList;
import java.util.List;

/** The friend requests and answers of this session. */
public class FriendRequestStore {
	private final List<FriendRequest> requests = new ArrayList<FriendRequest>();

	public synchronized void add(FriendRequest request) {
		requests.add(request);
	}

	public synchronized List<FriendRequest> queryAll() {
		return new ArrayList<FriendRequest>(requests);
	}

	/** Marks the open requests from name as answered (the screen words the result itself, so resultText is not kept). */
	public synchronized void updateState(String name, String result, String rejected, String resultText) {
		for (FriendRequest request : requests)
			if (name.equals(request.getName()) && "true".equals(request.getRequestFlag()))
				request.answered(result, rejected);
	}
}
