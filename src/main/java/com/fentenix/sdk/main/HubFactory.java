/*
 * Creates pay-channel and account plugins by class name through reflection and caches one instance
 * per channel id. Each create method loads the class, makes its declared constructors accessible
 * and calls the first one without parameters. The caches are static, so every HubFactory shares
 * them. Because the constructor is private, getInstance is the only way to get the factory.
 */
package com.fentenix.sdk.main;

import com.fentenix.interfaces.AccountSDKInterface;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.utils.Logger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

/**
 * 返回构造类,根据传入的类路径名字获取构造对象
 */
class HubFactory {

	private static HubFactory instance = null;

	/**
	 * Keyed by channel id, not class name: a second call with the same id returns the cached
	 * object even if a different class name is passed.
	 */
	private static HashMap<String, PayChannelInterface> payChannelCache = new HashMap<String, PayChannelInterface>();
	private static HashMap<String, AccountSDKInterface> accountCache = new HashMap<String, AccountSDKInterface>();

	private String tag = HubFactory.class.getSimpleName();

	private HubFactory() {
	}

	public static synchronized HubFactory getInstance() {
		if (instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}

	public PayChannelInterface creatPayChannel(String channelId, String className) {
		PayChannelInterface payChannelInterface = payChannelCache.get(channelId);
		if (payChannelInterface == null) {
			try {
				// Class.forName resolves the name with this class's loader, so the plugin class
				// must already be on that class path.
				Class clazz = Class.forName(className);
				Constructor[] constructors = clazz.getDeclaredConstructors();
				AccessibleObject.setAccessible(constructors, true);
				for (Constructor constructor : constructors) {
					// A class without a no-argument constructor leaves the result null. That null
					// is cached, but the next call reads null again and retries the lookup.
					if (constructor.getParameterTypes().length == 0) {
						payChannelInterface = (PayChannelInterface) constructor
								.newInstance();
						break;
					}
				}
				// Reached only when no exception was thrown; after any caught exception nothing is
				// cached and null is returned, so callers must check for null.
				payChannelCache.put(channelId, payChannelInterface);
			} catch (ClassNotFoundException e) {
				Logger.info("实例化支付插件" + className + "失败:类文件找不到");
				e.printStackTrace();
			} catch (InstantiationException e) {
				Logger.info("实例化支付插件" + className + "失败:实例化异常");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.info("实例化支付插件" + className
						+ "失败:无法访问当前类/方法异常 IllegalAccessException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.info("实例化支付插件" + className + "失败:参数错误异常");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.info("实例化支付插件" + className + "失败:构造方法内部异常 InvocationTargetException");
				e.printStackTrace();
			}
		}
		return payChannelInterface;
	}

	public AccountSDKInterface createAccountInterface(String channelId, String accountClass) {
		AccountSDKInterface accountInterface = accountCache
				.get(channelId);
		// Mirrors creatPayChannel, using accountCache instead.
		if (accountInterface == null) {
			try {
				Class clazz = Class.forName(accountClass);
				Constructor[] constructors = clazz.getDeclaredConstructors();
				AccessibleObject.setAccessible(constructors, true);
				for (Constructor constructor : constructors) {
					if (constructor.getParameterTypes().length == 0) {
						accountInterface = (AccountSDKInterface) constructor
								.newInstance();
						break;
					}
				}
				accountCache.put(channelId, accountInterface);
			} catch (ClassNotFoundException e) {
				Logger.info("实例化账户插件" + accountClass + "失败:类文件找不到");
				e.printStackTrace();
			} catch (InstantiationException e) {
				Logger.info("实例化账户插件" + accountClass + "失败:实例化异常");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.info("实例化账户插件" + accountClass
						+ "失败:无法访问当前类/方法异常 IllegalAccessException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.info("实例化账户插件" + accountClass + "失败:参数错误异常");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.info("实例化账户插件" + accountClass + "失败:构造方法内部异常 InvocationTargetException");
				e.printStackTrace();
			}
		}
		return accountInterface;
	}

	private static class JarLoader {
		public static URLClassLoader loadJar(String jarPath)
				throws MalformedURLException {
			// The path must be a full URL string; a plain file path without a scheme makes the URL
			// constructor throw MalformedURLException.
			URL[] urls = new URL[] { new URL(jarPath) };
			URLClassLoader loader = new URLClassLoader(urls);
			return loader;
		}
	}

	private static class ClazzLoader {
		public static Class instance(URLClassLoader loader, String classPath)
				throws ClassNotFoundException {
			// Loads through the given loader, which asks its parent loader first before searching
			// its own URL.
			return loader.loadClass(classPath);
		}
	}
}
