/*
 * Bound Android service whose only behaviour is handing clients a Binder; a client in the same
 * process calls getService() on it to reach this service instance directly.
 */
package com.calrinex.push;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class PushService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		// 返回自定义的Binder实例
		return new FloatViewServiceBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	public class FloatViewServiceBinder extends Binder
	{
		public PushService getService()
		{
			return PushService.this;
		}
	}


}
