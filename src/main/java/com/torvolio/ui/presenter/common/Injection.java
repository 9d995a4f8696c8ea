/*
 * Binds views to fields marked with InjectByName by finding the int constant with the field's
 * exact name in the app package's R$id class, then looking up that id in an activity or in a given
 * content view. When the annotation value is non-empty, it also sets a click listener that
 * reflectively calls the public method of that name, which takes a View. A failure on one field
 * skips only that field. If R$id cannot be loaded, the whole pass is abandoned. init2 also binds
 * fields declared by the direct superclass.
 */
package com.torvolio.ui.presenter.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.torvolio.application.PipaApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Injection {
	/**
	 * Scans only fields declared on the activity's own class, not inherited ones, and looks views
	 * up in the activity's window.
	 */
	public static void init(final Activity activity) {
		try {
			final Class<?> clazzR = Class.forName(PipaApp.getInstance()
					.getPackageName() + ".R$id");
			Field[] fields = activity.getClass().getDeclaredFields();
			for (Field field : fields) {
				InjectByName annotation = field
						.getAnnotation(InjectByName.class);
				if (annotation != null) {
					String name = field.getName();
					String method = annotation.value();
					// The original accessibility is saved so the finally block can restore it even
					// when the lookup throws.
					boolean isAccess = field.isAccessible();
					try {
						// A field named btn_ok resolves to R.id.btn_ok. If there is no such
						// constant, this throws and the catch skips the field. The argument to
						// getInt is ignored because the field is static.
						int id = clazzR.getDeclaredField(name).getInt(clazzR);
						field.setAccessible(true);
						final View mView = activity.findViewById(id);
						if (mView != null) {
							// If no view is found, the field keeps its current value instead of
							// being set to null.
							field.set(activity, mView);
						}
						if (!TextUtils.isEmpty(method) && mView != null) {
							// getMethod finds only public methods, including inherited ones. If
							// the method is missing, this throws after the view has already been
							// assigned.
							final Method clickMethod = activity.getClass()
									.getMethod(method, View.class);
							if (clickMethod != null) {
								mView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											clickMethod.invoke(activity, mView);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					} catch (Exception e) {
						continue;
					} finally {
						field.setAccessible(isAccess);
					}
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Same binding as the activity overload, but for any object whose views live under
	 * contentView.
	 */
	public static void init(Object object, View contentView) {
		try {
			initClass(object, object.getClass(), contentView);
		} catch (Exception e) {
			return;
		}
	}

	public static void init2(Object object, View contentView) {
		try {
			initClass(object, object.getClass(), contentView);
			// Superclass fields are bound on the same object, only one level up. Click methods are
			// still resolved on the runtime class.
			initClass(object, object.getClass().getSuperclass(), contentView);
		} catch (Exception e) {
			return;
		}
	}

	private static void initClass(final Object object, Class<?> clazz,
			View contentView) {
		try {
			final Class<?> clazzR = Class.forName(PipaApp.getInstance()
					.getPackageName() + ".R$id");
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				InjectByName annotation = field
						.getAnnotation(InjectByName.class);
				if (annotation != null) {
					String name = field.getName();
					String method = annotation.value();
					boolean isAccess = field.isAccessible();
					try {
						int id = clazzR.getDeclaredField(name).getInt(clazzR);
						field.setAccessible(true);
						final View mView = contentView.findViewById(id);
						if (mView != null) {
							field.set(object, mView);
						}
						if (!TextUtils.isEmpty(method) && mView != null) {
							final Method clickMethod = object.getClass()
									.getMethod(method, View.class);
							if (clickMethod != null) {
								mView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											clickMethod.invoke(object, mView);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					} catch (Exception e) {
						continue;
					} finally {
						field.setAccessible(isAccess);
					}
				}
			}
		} catch (Exception e) {
			// Unlike the activity overload, a failure here is logged.
			e.printStackTrace();
		}
	}
}
