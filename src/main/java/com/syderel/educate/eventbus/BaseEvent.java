/*
 * A concrete event that passes its constructor arguments straight to BaseJsonEvent and adds no
 * state of its own.
 */
package com.syderel.educate.eventbus;

import com.baidu.location.BDLocation;

public class BaseEvent extends BaseJsonEvent {

	public BaseEvent(String content, int eventType) {
		super(content, eventType);

	}

	public BaseEvent(int eventType) {
		super(eventType);
	}

	public BaseEvent(BDLocation location, int eventType) {
		super(location, eventType);
	}
}
