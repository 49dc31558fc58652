package com.nornetia.gameplus.upgradeutil.http;

import android.os.Handler;
import android.os.Looper;

import com.nornetia.gameplus.upgradeutil.exception.HttpException;
import com.nornetia.gameplus.upgradeutil.http.callback.RequestCallBack;
import com.nornetia.gameplus.upgradeutil.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 在后台线程执行一个请求（或下载到文件），结果在主线程回调；cancel()中止请求
 */
public class HttpHandler<T> implements Runnable {
	private HttpClient client;
	private HttpRequest request;
	private String target; // 下载文件，为null时返回字符串
	private boolean autoResume;
	private RequestCallBack<T> callBack;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;
	private boolean stopped = false; // 仅主线程读写

	public HttpHandler(HttpClient client, HttpRequest request, String target,
			boolean autoResume, RequestCallBack<T> callBack) {
		this.client = client;
		this.request = request;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	/** 中止请求，之后只回调onStopped */
	public void cancel() {
		cancelled = true;
		request.abort();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			ResponseInfo<T> info;
			if (null == target) {
				HttpResponse response = execute();
				info = new ResponseInfo<T>(response.getStatusLine().getStatusCode(),
						(T) EntityUtils.toString(response.getEntity(), "UTF-8"));
			} else {
				info = (ResponseInfo<T>) download();
			}
			final ResponseInfo<T> result = info;
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(result);
				}
			});
		} catch (final HttpException e) {
			post(new Runnable() {
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		} catch (Exception e) {
			final HttpException error = new HttpException(0, e.toString());
			post(new Runnable() {
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private HttpResponse execute() throws Exception {
		HttpResponse response = client.execute(request);
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			String reason = response.getStatusLine().getReasonPhrase();
			if (null != response.getEntity())
				response.getEntity().consumeContent();
			throw new HttpException(status, reason);
		}
		return response;
	}

	private ResponseInfo<File> download() throws Exception {
		File file = new File(target);
		long current = 0;
		if (autoResume && file.exists() && file.length() > 0) {
			current = file.length();
			request.setHeader("Range", "bytes=" + current + "-");
		}
		HttpResponse response = execute();
		int status = response.getStatusLine().getStatusCode();
		// 服务器不支持续传时从头下载
		boolean append = status == HttpStatus.SC_PARTIAL_CONTENT;
		if (!append)
			current = 0;
		HttpEntity entity = response.getEntity();
		final long total = current + entity.getContentLength();
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buf = new byte[8192];
			int n;
			loading(total, current);
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				current += n;
				loading(total, current);
			}
		} finally {
			out.close();
			in.close();
		}
		return new ResponseInfo<File>(status, file);
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/** 回到主线程；已取消时改为回调一次onStopped */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (stopped)
					return;
				if (cancelled) {
					stopped = true;
					callBack.onStopped();
					return;
				}
				r.run();
			}
		});
	}
}
