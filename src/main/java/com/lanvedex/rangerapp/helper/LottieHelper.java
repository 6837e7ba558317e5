package com.lanvedex.rangerapp.helper;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.value.Keyframe;
import com.lanvedex.mapviewer.GTUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class LottieHelper {
	/**
	 * This helper should find and set all the view's size and position according to
	 * the lottie assets dimension and coordinates.
	 * Params views and keys pairs the lottie animation's layer with the view's that
	 * should be moved onto that position.
	 *
	 * @return true if all of the layers positioned view properly, false otherwise
	 */
	public static boolean setupViewParametersForKeys(Context context, LottieAnimationView lottieAnimationView, LottieComposition composition, View[] views, String[] keys) {
		// Mismatched arrays are rejected before any view is touched, so no view is half set up.
		if (views.length != keys.length) return false;
		boolean ok = true;
		for (int i = 0; i < views.length; i++) {
			// The call comes before "&& ok" so every pair is still positioned after an earlier
			// failure; with ok first, short-circuiting would skip the remaining views.
			ok = setupViewParametersForKey(context, lottieAnimationView, composition, views[i], keys[i]) && ok;
		}
		return ok;
	}

	/**
	 * Reads the layer's transform through reflection.
	 * @param layer lottie layer which should contains the rectangle shape which points the empty rectangle
	 * @return the position (can be negative) of the rectangle inside the layer at the start of the animation.
	 */
	private static PointF getLayerRectStart(Layer layer) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// getDeclaredMethod sees only methods declared on the runtime class itself, so an
		// inherited or renamed getTransform ends in NoSuchMethodException.
		Method m = layer.getClass().getDeclaredMethod("getTransform");
		m.setAccessible(true);
		AnimatableTransform animatableTransform = (AnimatableTransform) m.invoke(layer);
		if (animatableTransform != null && animatableTransform.getPosition() != null) {
			// Only the first keyframe's start value is used, so any later movement of the layer is
			// ignored.
			return (PointF) ((Keyframe) animatableTransform.getPosition().getKeyframes().get(0)).startValue;
		}
		return  null;
	}

	/**
	 * Reads the layer's shapes through reflection (might throw error!)
	 * @param layer lottie layer which should contains the rectangle shape which points the empty rectangle
	 * @return the size of the rectangle inside the layer at the start of the animation.
	 *         X and Y should contain the values, x is width and y is height of the rect
	 */
	private static PointF getLayerRectSize(Layer layer) throws  NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		Method m = layer.getClass().getDeclaredMethod("getShapes");
		m.setAccessible(true);
		List<ContentModel> shapes = (List<ContentModel>)m.invoke(layer);
		if (shapes != null && !shapes.isEmpty()) {
			// The first shape must be a ShapeGroup whose first item is a RectangleShape. Any other
			// structure throws a ClassCastException or IndexOutOfBoundsException, which the caller
			// does not catch.
			return (PointF) ((Keyframe) ((RectangleShape) ((ShapeGroup)shapes.get(0)).getItems().get(0)).getSize().getKeyframes().get(0)).startValue;
		}
		return null;
	}

	/**
	 * This helper should find and set view's size and position according to
	 * the lottie assets dimension and coordinates.
	 * Params view and key pairs the lottie animation's layer with the view that
	 * should be moved onto that position.
	 *
	 * @return true if layer exists with name key and view can be positioned onto that
	 */
	public static boolean setupViewParametersForKey(Context context, LottieAnimationView lottieAnimationView, LottieComposition composition, View view, String key) {
		PointF size = null;
		PointF position = null;
		for(Layer layer : composition.getLayers()) {
			// If several layers share the key, the last matching layer wins.
			if (layer.getName().equals(key)) {
				try {
					position = getLayerRectStart(layer);
					size = getLayerRectSize(layer);
				} catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException exception) {
					exception.printStackTrace();
				}
			}
		}
		if (position == null || size == null) {
			return false;
		}
		// Per-axis scale from composition units to pixels. A 1080x540 view showing a 540x540
		// composition gives ratios (2, 1).
		PointF referenceRatio = new PointF((float)lottieAnimationView.getWidth() / composition.getBounds().right, (float)lottieAnimationView.getHeight() / composition.getBounds().bottom);
		float density = GTUtils.getDensity(context);
		setSizeForView(view, size, referenceRatio);
		setCoordinatesForView(lottieAnimationView, composition, view, position, density, referenceRatio);
		// The view is shown only once both its size and its position have been applied.
		view.setVisibility(View.VISIBLE);
		return true;
	}

	private static void setSizeForView(View view, PointF size, PointF referenceRatio) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Scaling both sides by the smaller ratio keeps the rectangle's aspect. With ratios (2,
		// 1), a 100x50 rectangle becomes 100x50 px.
		layoutParams.width = (int)(size.x * Math.min(referenceRatio.x, referenceRatio.y));
		layoutParams.height = (int)(size.y * Math.min(referenceRatio.x, referenceRatio.y));
		view.setLayoutParams(layoutParams);
	}

    private static void setCoordinatesForView(LottieAnimationView lottieAnimationView, LottieComposition composition, View view, PointF position, float density, PointF referenceRatio) {
        PointF transform = new PointF();
		transform.x = position.x * Math.min(referenceRatio.x, referenceRatio.y);
		transform.y = position.y * Math.min(referenceRatio.x, referenceRatio.y);

        PointF posDiff = new PointF();
        // This is the centring offset left by uniform scaling. For the example above it is x =
        // (1080 - 540*1)/2 = 270 and y = 0.
        posDiff.x = ((float)lottieAnimationView.getWidth() - ((float)composition.getBounds().right * Math.min(referenceRatio.x, referenceRatio.y))) / 2F;
        posDiff.y = ((float)lottieAnimationView.getHeight() - ((float)composition.getBounds().bottom * Math.min(referenceRatio.x, referenceRatio.y))) / 2F;

        // Translation is added to the view's layout position, so the view's layout origin has to
        // coincide with the animation view's.
        view.setTranslationX(transform.x + posDiff.x);
        view.setTranslationY(transform.y + posDiff.y);
    }
}
