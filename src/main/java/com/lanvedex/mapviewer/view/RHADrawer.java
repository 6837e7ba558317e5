/*
 * Turns polygon rings supplied by the native map engine into Android paths for three nested areas
 * (RHA100, RHA50 and throttle) and hands them to the subclass draw hooks. Each onDraw asks the
 * engine for point and section counts, sizes reusable direct buffers to match, has the engine fill
 * them, rebuilds the three paths as smoothed curves and then calls the abstract draw methods. The
 * buffers, paths and resize factor are shared state. The path, label, shader and distance helpers
 * all read what the latest onDraw left in them, so they hold current data only after it has run.
 */
package com.lanvedex.mapviewer.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.RHAHelper;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LatLon;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public abstract class RHADrawer
{
	/**
	 * Out-parameters the engine fills on every draw. The first three hold the vertex count of each
	 * area, and the section counts below hold the number of ring start entries.
	 */
	private IntegerWrapper mRHA100Count = new IntegerWrapper(0);
	private IntegerWrapper mRHA50Count = new IntegerWrapper(0);
	private IntegerWrapper mRHAThrottleCount = new IntegerWrapper(0);
	private IntegerWrapper mRHA100SectionCount = new IntegerWrapper(0);
	private IntegerWrapper mRHA50SectionCount = new IntegerWrapper(0);
	private IntegerWrapper mRHAThrottleSectionCount = new IntegerWrapper(0);

	/**
	 * Interleaved x,y vertex coordinates in engine pixels, two floats per vertex. Each matching
	 * int buffer holds the index of each ring's first vertex, so consecutive entries bound one
	 * ring.
	 */
	private FloatBuffer mRHA100Buffer = null;
	private IntBuffer mRHA100SectionBuffer = null;
	private FloatBuffer mRHA50Buffer = null;
	private IntBuffer mRHA50SectionBuffer = null;
	private FloatBuffer mRHAThrottleBuffer = null;
	private IntBuffer mRHAThrottleSectionBuffer = null;
	private Path mRHA100Path = new Path();
	private Path mRHA50Path = new Path();
	private Path mRHAThrottlePath = new Path();
	protected ArrayList<Path> mRHA50Labels = new ArrayList<Path>();
	protected float mLabelMeasuredWith = 0;

	/**
	 * Divisor applied to every engine coordinate to bring it into this view's drawing units; a
	 * factor of 2 maps engine x 600 to 300.
	 */
	private float mResizeFactor;
	private Paint mShaderPaint = new Paint();
	
	public void setResizeFactor(float resizeFactor)
	{
		mResizeFactor = resizeFactor;
	}
	
	public RHADrawer()
	{
	}
	
	public void onDraw(Canvas canvas)
	{
		// Counts are fetched first because the buffers below are sized from them before the engine
		// writes any points.
		GTMapViewer.getInstance().getRHAVectorPointCount(mRHA100SectionCount, mRHA100Count, mRHA50SectionCount, mRHA50Count, mRHAThrottleSectionCount, mRHAThrottleCount);
		// Visibility follows the outer RHA100 area only. With no RHA100 points nothing below runs,
		// so the inner areas are neither fetched nor drawn.
		RHAHelper.setRHAVisibility(mRHA100Count.getValue() > 0);
		if (mRHA100Count.getValue() > 0)
		{
			// Buffers are reused across frames and reallocated only when the needed size changes;
			// 150 vertices need 300 floats, so 1200 bytes of little-endian direct memory.
			if (mRHA100Buffer == null || mRHA100Buffer.capacity() != mRHA100Count.getValue() * 2)
			{
				mRHA100Buffer = ByteBuffer.allocateDirect(mRHA100Count.getValue() * 2 * 4).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
			}
			
			// Section buffers take one 4-byte int per entry.
			if (mRHA100SectionBuffer == null || mRHA100SectionBuffer.capacity() != mRHA100SectionCount.getValue())
			{
				mRHA100SectionBuffer = ByteBuffer.allocateDirect(mRHA100SectionCount.getValue() * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
			}
				
			if (mRHA50Buffer == null || mRHA50Buffer.capacity() != mRHA50Count.getValue() * 2)
			{
				mRHA50Buffer = ByteBuffer.allocateDirect(mRHA50Count.getValue() * 2 * 4).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
			}
			
			if (mRHA50SectionBuffer == null || mRHA50SectionBuffer.capacity() != mRHA50SectionCount.getValue())
			{
				mRHA50SectionBuffer = ByteBuffer.allocateDirect(mRHA50SectionCount.getValue() * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
			}
				
			if (mRHAThrottleBuffer == null || mRHAThrottleBuffer.capacity() != mRHAThrottleCount.getValue() * 2)
			{
				mRHAThrottleBuffer = ByteBuffer.allocateDirect(mRHAThrottleCount.getValue() * 2 * 4).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
			}
			
			if (mRHAThrottleSectionBuffer == null || mRHAThrottleSectionBuffer.capacity() != mRHAThrottleSectionCount.getValue())
			{
				mRHAThrottleSectionBuffer = ByteBuffer.allocateDirect(mRHAThrottleSectionCount.getValue() * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
			}
			
			// The engine fills all six buffers and returns the area radius in pixels, which is
			// passed unchanged to each draw hook.
			float rhaRadiusPixels = GTMapViewer.getInstance().getRHAVectorPoints(mRHA100Buffer, mRHA100SectionBuffer, mRHA50Buffer, mRHA50SectionBuffer, mRHAThrottleBuffer, mRHAThrottleSectionBuffer);
			fillRha100Path();
			fillRha50Path();
			fillRhaThrottlePath();
			// Areas are drawn outer to inner, and each only when the enclosing one has points, so
			// throttle is skipped whenever RHA50 is empty.
			if (mRHA100Count.getValue() > 0)
			{
				drawRha100(canvas, mRHA100Path, rhaRadiusPixels);
				if (mRHA50Count.getValue() > 0)
				{
					drawRha50(canvas, mRHA50Path, rhaRadiusPixels);
					if (mRHAThrottleCount.getValue() > 0)
					{
						drawRhaThrottle(canvas, mRHAThrottlePath, rhaRadiusPixels);
					}
				}
			}
		}
	}

	/**
	 * Result of findLabel: the vertex range and the exact start and end points of a label span,
	 * where -1 indices mean no span was found.
	 */
	protected class LabelDesc
	{
		public int mStartIdx = -1;
		public int mEndIdx = -1;
		public PointF mStartPos = new PointF(0, 0);
		public PointF mEndPos = new PointF(0, 0);
		
		LabelDesc()
		{
		}
	}

	protected void fillRha50Path()
	{				
		addPath(mRHA50Buffer, mRHA50SectionBuffer, mRHA50SectionCount.getValue(), mRHA50Path);
	}

	protected void fillRha100Path()
	{
		addPath(mRHA100Buffer, mRHA100SectionBuffer, mRHA100SectionCount.getValue(), mRHA100Path);
	}

	protected void fillRhaThrottlePath()
	{
		addPath(mRHAThrottleBuffer, mRHAThrottleSectionBuffer, mRHAThrottleSectionCount.getValue(), mRHAThrottlePath);
	}

	/**
	 * Builds the same smoothed rings as addPath into path. For each ring where findLabel finds a
	 * long enough stretch, it also builds a separate open label path along it, so the returned
	 * list has at most one label per ring and is empty when no ring qualifies.
	 */
	protected ArrayList<Path> addPathAndFindLabels(FloatBuffer vecBuffer, IntBuffer sectionBuffer, int sectionCount, Path path, float spaceNeeded)
	{
		ArrayList<Path> labelList = new ArrayList<Path>();
		path.reset();
		((Buffer) vecBuffer).rewind();
		((Buffer) sectionBuffer).rewind();
		// Section i spans vertices [start(i), start(i+1)), so sectionCount entries yield
		// sectionCount - 1 rings. Fewer than two entries leave the path empty, and empty or
		// reversed ranges are skipped.
		for (int idx = 0; idx + 1 < sectionCount; idx++)
		{
			int startIdx = sectionBuffer.get(idx);
			int endIdx = sectionBuffer.get(idx + 1);
			if (startIdx < endIdx)
			{
				path.moveTo(vecBuffer.get(startIdx * 2) / mResizeFactor, vecBuffer.get(startIdx * 2 + 1) / mResizeFactor);
				
				LabelDesc desc = findLabel(vecBuffer, spaceNeeded, startIdx, endIdx);
				
				// Starting prev at the ring's last vertex makes the first curve blend in from the
				// closing side, so the ring reads as one continuous smoothed loop.
				float prevX = vecBuffer.get((endIdx - 1) * 2) / mResizeFactor;
				float prevY = vecBuffer.get((endIdx - 1) * 2 + 1) / mResizeFactor;

				for (int secIdx = startIdx+1; secIdx < endIdx - 1; )
				{
					float newX = vecBuffer.get(secIdx * 2) / mResizeFactor;
					float newY = vecBuffer.get(secIdx * 2 + 1) / mResizeFactor;
					
					secIdx++;
					float nextX = vecBuffer.get(secIdx * 2) / mResizeFactor;
					float nextY = vecBuffer.get(secIdx * 2 + 1) / mResizeFactor;
					float cx = (newX + nextX) / 2;
					float cy = (newY + nextY) / 2;
					// Each vertex becomes the control point of a cubic running between the
					// midpoints of its neighbouring edges, so the curve bends toward the vertex
					// rather than through it: with prev (0,0), new (10,0) and next (10,10), the
					// segment runs from (5,0) to (10,5), pulled toward (10,0).
					path.cubicTo((prevX + newX) / 2, (prevY + newY) / 2, newX, newY, cx, cy);
					prevX = newX;
					prevY = newY;
				}
				path.close();
				if ( desc.mStartIdx != -1 )
				{
					Path labelPath = new Path();
					labelPath.moveTo(desc.mStartPos.x, desc.mStartPos.y);

					float startX = desc.mStartPos.x, startY = desc.mStartPos.y;
					// The label path starts and ends at the interpolated positions from findLabel.
					// Between them it reaches each intermediate vertex with a quadratic curve
					// whose control point is the midpoint of the incoming edge.
					for (int secIdx = desc.mStartIdx + 1; secIdx < desc.mEndIdx; )
					{
						float newX = vecBuffer.get(secIdx * 2) / mResizeFactor;
						float newY = vecBuffer.get(secIdx * 2 + 1) / mResizeFactor;
						
						labelPath.quadTo((startX + newX) / 2, (startY + newY) / 2, newX, newY);
						startX = newX;
						startY = newY;
						secIdx++;
					}
					labelPath.quadTo((startX + desc.mEndPos.x) / 2, (startY + desc.mEndPos.y) / 2, desc.mEndPos.x, desc.mEndPos.y);
					labelList.add(labelPath);
				}
			}
		}
		return labelList;
	}
			
	/**
	 * Walks a ring's vertices looking for a stretch longer than spaceNeeded in which x never
	 * decreases and no turn exceeds 20 degrees, then centres a spaceNeeded span inside it. A step
	 * with dx > 0, meaning the edge moves left, restarts the stretch at the current vertex.
	 */
	private LabelDesc findLabel(FloatBuffer vertexBuffer, float spaceNeeded, int firstIdx, int lastIdx)
	{
		float prevX = vertexBuffer.get(firstIdx * 2) / mResizeFactor;
		float prevY = vertexBuffer.get(firstIdx * 2 + 1) / mResizeFactor;
		float dist = 0;

		LabelDesc desc = new LabelDesc();
		desc.mStartIdx = firstIdx;
		for (int idx = firstIdx + 1; idx < lastIdx - 1;)
		{
			float curX = vertexBuffer.get(idx * 2) / mResizeFactor;
			float curY = vertexBuffer.get(idx * 2 + 1) / mResizeFactor;

			int nextIdx = idx + 1;
			float nextX = vertexBuffer.get(nextIdx * 2) / mResizeFactor;
			float nextY = vertexBuffer.get(nextIdx * 2 + 1) / mResizeFactor;

			float dx = prevX - curX;
			float dy = prevY - curY;
			float dx2 = curX - nextX;
			float dy2 = curY - nextY;
			
			if (dx > 0)
			{
				desc.mStartIdx = idx;
				dist = 0;
			}
			else
			{
				// Length accumulates edge by edge from the stretch start, and the edge that pushes
				// it past spaceNeeded ends the stretch at idx.
				dist = (float)(dist + Math.sqrt(dx*dx + dy*dy));
				if (dist > spaceNeeded)
				{
					desc.mEndIdx = idx;
					// The label is centred in the stretch: with dist 100 and spaceNeeded 60, it
					// runs from 20 to 80 along the stretch.
					float startPos = (dist - spaceNeeded) / 2;
					float endPos = dist - startPos;
					float dist2 = 0;
					for (int idx2 = desc.mStartIdx; idx2 < desc.mEndIdx; )
					{
						float x1 = vertexBuffer.get(idx2 * 2) / mResizeFactor;
						float y1 = vertexBuffer.get(idx2 * 2 + 1) / mResizeFactor;
						idx2++;
						float x2 = vertexBuffer.get(idx2 * 2) / mResizeFactor;
						float y2 = vertexBuffer.get(idx2 * 2 + 1) / mResizeFactor;
						float dx3 = x2 - x1;
						float dy3 = y2 - y1;
						float len = (float)Math.sqrt(dx3 * dx3 + dy3 * dy3);
						if (dist2 < startPos && dist2 + len > startPos)
						{
							// dd is the fraction along this edge where the target distance lands,
							// and it drives a linear interpolation between the edge's endpoints.
							float dd = (startPos - dist2) / len;
							desc.mStartPos.x = x1 + dx3 * dd;
							desc.mStartPos.y = y1 + dy3 * dd;
						}
						if (dist2 < endPos && dist2 + len > endPos)
						{
							float dd = (endPos - dist2) / len;
							desc.mEndPos.x = x1 + dx3 * dd;
							desc.mEndPos.y = y1 + dy3 * dd;
						}
						dist2 += len;
					}
					break;
				}

				// atan2 takes (dx, dy) here, so both headings are measured from the y axis. A
				// difference of more than 20 degrees either way restarts the stretch at the
				// current vertex.
				double angle1 = Math.atan2(dx, dy);
				double angle2 = Math.atan2(dx2, dy2);
				double arcLength = Math.toDegrees(angle1 - angle2);
				if (Math.abs(arcLength) > 20)
				{
					desc.mStartIdx = idx;
					dist = 0;
				}
			}
			prevX = curX;
			prevY = curY;
			idx = nextIdx;
		}
		// Without an end index no stretch was long enough, and resetting the start tells
		// addPathAndFindLabels to skip this ring.
		if (desc.mEndIdx == -1)
			desc.mStartIdx = -1;
		return desc;
	}
	
	/**
	 * Projects the GPS position to screen and returns that centre through the wrappers in scaled
	 * units, along with the scaled distance to the farthest RHA100 vertex. A centre of (300,400),
	 * a farthest vertex of (0,0) and a factor of 2 give a centre of (150,200) and a distance of
	 * 250.
	 */
	protected float calculateCenterAndMaxDist(DoubleWrapper centerXret, DoubleWrapper centerYret)
	{
        LatLon gpsPos = GTMapViewer.getInstance().getGPSPos();
        GTMapViewer.getInstance().getScreenPos(gpsPos.getLat(), gpsPos.getLon(), centerXret, centerYret);
        float centerX = (float)centerXret.getValue();
        float centerY = (float)centerYret.getValue();
        centerXret.setValue(centerXret.getValue() / mResizeFactor);
        centerYret.setValue(centerYret.getValue() / mResizeFactor);
        
        // First, find the farthest point
        float farX = 0, farY = 0;
        float maxDist = 0;
        // Squared distances suffice for the comparison, so the square root is taken only once, for
        // the winning vertex.
        for (int i = 0; i < mRHA100Buffer.capacity(); i+=2)
        {
            float x = mRHA100Buffer.get();
            float y = mRHA100Buffer.get();
            float dx = centerX - x, dy = centerY - y;
            float dist = dx * dx + dy * dy;
            if (dist > maxDist)
            {
                farX = x;
                farY = y;
            	maxDist = dist;
            }
        }
        // Now, find the distance between center and farPoint
        farX = centerX / mResizeFactor - farX / mResizeFactor;
        farY = centerY / mResizeFactor - farY / mResizeFactor;
        return (float)Math.sqrt(farX * farX + farY * farY);
	}
		
	/**
	 * Clears buffer to transparent, fills the current RHA50 path in opaque black onto the given
	 * canvas and wraps buffer in a clamped shader. Returns null when RHA50 has no points.
	 */
	protected BitmapShader getRha50BitmapShader(Canvas canvas, Bitmap buffer)
	{
		if (mRHA50Count.getValue() == 0)
			return null;
		
		buffer.eraseColor(0);
		mShaderPaint.setAntiAlias(true);
		mShaderPaint.setColor(0xFF000000);
		mShaderPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mRHA50Path, mShaderPaint);

		return new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}

	protected abstract void drawRha100(Canvas canvas, Path path, float rhaRadiusPixels);
	protected abstract void drawRha50(Canvas canvas, Path path, float rhaRadiusPixels);
	protected abstract void drawRhaThrottle(Canvas canvas, Path path, float rhaRadiusPixels);
	
	/**
	 * Rebuilds path from scratch as one closed, smoothed subpath per non-empty section, with every
	 * coordinate divided by the resize factor.
	 */
	private void addPath(FloatBuffer vecBuffer, IntBuffer sectionBuffer, int sectionCount, Path path)
	{
		path.reset();
		((Buffer) vecBuffer).rewind();
		((Buffer) sectionBuffer).rewind();
		for (int idx = 0; idx + 1 < sectionCount; idx++)
		{
			int startIdx = sectionBuffer.get(idx);
			int endIdx = sectionBuffer.get(idx + 1);
			if (startIdx < endIdx)
			{
				path.moveTo(vecBuffer.get(startIdx * 2) / mResizeFactor, vecBuffer.get(startIdx * 2 + 1) / mResizeFactor);
				float prevX = vecBuffer.get((endIdx - 1) * 2) / mResizeFactor;
				float prevY = vecBuffer.get((endIdx - 1) * 2 + 1) / mResizeFactor;
				for (int secIdx = startIdx+1; secIdx < endIdx - 1; )
				{
					float newX = vecBuffer.get(secIdx * 2) / mResizeFactor;
					float newY = vecBuffer.get(secIdx * 2 + 1) / mResizeFactor;
					
					secIdx++;
					float nextX = vecBuffer.get(secIdx * 2) / mResizeFactor;
					float nextY = vecBuffer.get(secIdx * 2 + 1) / mResizeFactor;
					float cx = (newX + nextX) / 2;
					float cy = (newY + nextY) / 2;
					path.cubicTo((prevX + newX) / 2, (prevY + newY) / 2, newX, newY, cx, cy);
					prevX = newX;
					prevY = newY;
				}
				path.close();
			}
		}
		path.close();
	}
}
