/*
 * Transforms each outgoing camera frame for a video track. It either crops the native buffer
 * around a tracked face, or converts a downscaled copy to ARGB, blends the person over a blurred
 * or animated backdrop using a segmentation mask, optionally crops around the face, and converts
 * the result back to I420. onFrame runs on the caller's thread and, at throttled intervals, hands
 * a small bitmap copy to a single-thread executor. There detect runs segmentation and face
 * detection and publishes an immutable Detection through a volatile field. The busy flag keeps at
 * most one inference job queued or running, and close retires the detectors on that same thread.
 */
package com.valsaza.webrtc.video;

import app.billing.FaceDetectorFactory;
import app.billing.SegmenterFactory;
import app.billing.TaskAwaiter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;

import com.google.android.gms.internal.play_billing.a_2;

import imaging.InputImage;

import facial.FaceDetector;
import facial.FaceDetectorOptions;
import facial.FaceResult;

import facialtask.FaceDetectorTask;

import segmentation.ImageSegmenter;
import segmentation.SegmentationResult;

import segmenting.SegmenterClient;

import modeling.ModelSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public final class NuvlekCameraProcessor implements LocalVideoTrack.ExternalVideoFrameProcessing {
	/**
	 * A single worker serializes all detector use, so closeDetectors, queued by close, runs only
	 * after any detect job already queued.
	 */
	private final ExecutorService inference = Executors.newSingleThreadExecutor();
	/**
	 * Set by compareAndSet in onFrame before queuing a job and cleared either in detect's finally
	 * block or when the executor rejects the job.
	 */
	private final AtomicBoolean busy = new AtomicBoolean(false);
	private final boolean autoFrame, strongBlur; private final String effect;
	private final FaceDetector faces; private final ImageSegmenter segmenter;
	private final List<Bitmap> backgrounds = new ArrayList<>();
	private final List<Integer> durations = new ArrayList<>();
	private final long started = SystemClock.elapsedRealtime();
	/**
	 * lastInference, processingEdge and slowFrames are touched only by onFrame, while lastFace is
	 * touched only by detect on the inference thread. processingEdge steps 640, then 480, then
	 * 384.
	 */
	private long lastFace, lastInference; private int processingEdge = 640, slowFrames;
	/**
	 * Volatile so diagnostics can read them from another thread; they are incremented only from
	 * the frame thread.
	 */
	private volatile long processedFrames, validMaskFrames, protectedFrames, lastFrameMs;
	private volatile boolean closed; private volatile Detection detection;
	/**
	 * Snapshot of one inference result. cx and cy are the face centre as fractions of the upright
	 * recognition bitmap, mask holds width*height floats, time is when the mask was taken and
	 * faceTime is when face detection last ran. Each detect run builds a new instance, carrying
	 * over any field it did not refresh.
	 */
	public static final class Detection { final float cx, cy; final boolean hasFace; final float[] mask; final int width,height; final long time, faceTime;
		public Detection(float cx,float cy,boolean hasFace,float[] mask,int width,int height,long faceTime,long time){this.cx=cx;this.cy=cy;this.hasFace=hasFace;this.mask=mask;this.width=width;this.height=height;this.time=time;this.faceTime=faceTime;}}
	/**
	 * Reads and validates the config map. On any RuntimeException or Error it recycles decoded
	 * backgrounds, closes any detector already created, shuts the executor down and rethrows.
	 */
	public NuvlekCameraProcessor(Map<String,Object> config) {
		FaceDetector detector=null; ImageSegmenter localSegmenter=null;
		try{
		// autoFrame is on only for a Boolean TRUE, and any blurStrength other than "strong" gives
		// the light blur.
		autoFrame=Boolean.TRUE.equals(config.get("autoFrame")); strongBlur="strong".equals(config.get("blurStrength"));
		// A missing or non-String effect means "none", and only none, blur and background are
		// accepted.
		Object value=config.get("effect"); effect=value instanceof String?(String)value:"none";
		if(!effect.equals("none") && !effect.equals("blur") && !effect.equals("background")) throw new IllegalArgumentException("Unknown camera effect");
		// Animation frames are read only when both values are Lists; otherwise the list stays
		// empty, which is rejected below only for the background effect.
		Object bytesValue=config.get("backgroundFrames"), delaysValue=config.get("durationsMs");
		if(bytesValue instanceof List && delaysValue instanceof List){List<?> byteList=(List<?>)bytesValue, delayList=(List<?>)delaysValue;
			// At most 24 frames, with exactly one duration per frame.
			if(byteList.size()>24 || byteList.size()!=delayList.size()) throw new IllegalArgumentException("Invalid animation");
			long total=0, totalPixels=0;
			for(int i=0;i<byteList.size();i++){
				if(!(byteList.get(i) instanceof byte[]) || !(delayList.get(i) instanceof Number)) throw new IllegalArgumentException("Invalid background");
				// The encoded-size limit is cumulative across all frames, 16 MiB in total.
				byte[] bytes=(byte[])byteList.get(i); total+=bytes.length; if(total>16*1024*1024) throw new IllegalArgumentException("Background too large");
				// Decoding bounds first rejects oversized images before any pixel memory is
				// allocated.
				BitmapFactory.Options bounds=new BitmapFactory.Options(); bounds.inJustDecodeBounds=true; BitmapFactory.decodeByteArray(bytes,0,bytes.length,bounds);
				if(bounds.outWidth<1||bounds.outHeight<1||bounds.outWidth>640||bounds.outHeight>640) throw new IllegalArgumentException("Background dimensions invalid");
				// Estimates 4 bytes per decoded pixel against a 16 MiB budget. A 640x640 frame
				// costs 1,638,400, so ten full-size frames (16,384,000) fit and an eleventh
				// (18,022,400) fails.
				totalPixels+=(long)bounds.outWidth*(long)bounds.outHeight*4; if(totalPixels>16*1024*1024) throw new IllegalArgumentException("Decoded background too large");
				Bitmap decoded=BitmapFactory.decodeByteArray(bytes,0,bytes.length); if(decoded==null) throw new IllegalArgumentException("Background undecodable");
				// Durations are clamped to 80–5000 ms, so 30 becomes 80 and 9000 becomes 5000.
				backgrounds.add(decoded); durations.add(Math.max(80,Math.min(5000,((Number)delayList.get(i)).intValue())));}}
		if(effect.equals("background") && backgrounds.isEmpty()) throw new IllegalArgumentException("Missing background");
		// The face detector exists only with autoFrame and the segmenter only with an effect.
		// Locals are assigned to the fields last so the catch block can close whatever was
		// created.
		detector=autoFrame?FaceDetectorFactory.create(new FaceDetectorOptions()):null; if(!effect.equals("none")){a_2 options=new a_2();options.a=true;localSegmenter=SegmenterFactory.create(new ModelSource(options));}this.faces=detector;this.segmenter=localSegmenter;}
		catch(RuntimeException|Error e){for(Bitmap b:backgrounds){if(!b.isRecycled())b.recycle();}backgrounds.clear();if(detector!=null)detector.close();if(localSegmenter!=null)localSegmenter.close();inference.shutdownNow();throw e;}
	}

	// Picks the animation frame for the given time, looping over the summed durations.
	private Bitmap backgroundAt(long now){long duration=0;for(int value:durations)duration+=value;long position=now%duration;for(int i=0;i<backgrounds.size();i++){position-=durations.get(i);if(position<0)return backgrounds.get(i);}return backgrounds.get(0);}
	/**
	 * Downscales by 4 (or 8 when strong), runs three horizontal-then-vertical box passes of width
	 * 7, and scales back up. It returns ARGB pixels at the source size. A 384x288 source with
	 * strong blur is blurred at 48x36.
	 */
	private static int[] blur(Bitmap source,boolean strong){int radius=strong?8:4,width=Math.max(1,source.getWidth()/radius),height=Math.max(1,source.getHeight()/radius);Bitmap small=Bitmap.createScaledBitmap(source,width,height,true);int[] px=new int[width*height];small.getPixels(px,0,width,0,0,width,height);small.recycle();for(int i=0;i<3;i++)px=box(box(px,width,height,true,3),width,height,false,3);Bitmap blurred=Bitmap.createBitmap(px,width,height,Bitmap.Config.ARGB_8888);Bitmap scaled=Bitmap.createScaledBitmap(blurred,source.getWidth(),source.getHeight(),true);int[] result=new int[source.getWidth()*source.getHeight()];scaled.getPixels(result,0,source.getWidth(),0,0,source.getWidth(),source.getHeight());if(scaled!=blurred)scaled.recycle();blurred.recycle();return result;}
	/**
	 * One-dimensional mean over 2*radius+1 samples, clamping at the edges. Channel sums are
	 * divided with truncation and alpha is forced opaque.
	 */
	public static int[]box(int[]source,int width,int height,boolean horizontal,int radius){int[]output=new int[source.length];int divisor=radius*2+1;for(int y=0;y<height;y++)for(int x=0;x<width;x++){int red=0,green=0,blue=0;for(int k=-radius;k<=radius;k++){int sx=x,sy=y;if(horizontal)sx=Math.max(0,Math.min(width-1,x+k));else sy=Math.max(0,Math.min(height-1,y+k));int p=source[sy*width+sx];red+=p>>16&255;green+=p>>8&255;blue+=p&255;}output[y*width+x]=0xff000000|(red/divisor)<<16|(green/divisor)<<8|(blue/divisor);}return output;}
	private static int clamp(int v){return Math.max(0,Math.min(255,v));}
	/**
	 * Scales to fill the target while keeping aspect, then crops the centre. A 640x480 image for
	 * 288x384 gives s = max(0.45, 0.8) = 0.8, a 512x384 scale and a crop starting at x = 112. The
	 * intermediate bitmap is recycled only when it is neither the source nor the result.
	 */
	private static Bitmap cover(Bitmap source,int width,int height){float s=Math.max(width/(float)source.getWidth(),height/(float)source.getHeight());Bitmap scaled=Bitmap.createScaledBitmap(source,Math.max(width,Math.round(source.getWidth()*s)),Math.max(height,Math.round(source.getHeight()*s)),true);Bitmap cropped=Bitmap.createBitmap(scaled,(scaled.getWidth()-width)/2,(scaled.getHeight()-height)/2,width,height);if(scaled!=source&&scaled!=cropped)scaled.recycle();return cropped;}
	// Crops the native buffer to a square around the last face, mapping the crop back into unrotated buffer coordinates.
	private VideoFrame cropNative(VideoFrame.I420Buffer source,VideoFrame frame,Detection localDetection){if(localDetection==null||!localDetection.hasFace||SystemClock.elapsedRealtime()-localDetection.faceTime>=2500)return frame;int rotation=frame.getRotation(),rotated=rotation==90||rotation==270?1:0;int sourceWidth=rotated!=0?source.getHeight():source.getWidth(),sourceHeight=rotated!=0?source.getWidth():source.getHeight();int size=Math.min(sourceWidth,sourceHeight)&~1;int x=Math.max(0,Math.min(sourceWidth-size,Math.round(localDetection.cx*sourceWidth-size/2f))),y=Math.max(0,Math.min(sourceHeight-size,Math.round(localDetection.cy*sourceHeight-size*.42f)));if(rotation==90){int old=x;x=y;y=source.getHeight()-old-size;}else if(rotation==270){int old=x;x=source.getWidth()-y-size;y=old;}else if(rotation==180){x=source.getWidth()-x-size;y=source.getHeight()-y-size;}int output=Math.min(640,size)&~1;VideoFrame.Buffer cropped=source.cropAndScale(x&~1,y&~1,size,size,output,output);processedFrames++;return new VideoFrame(cropped,rotation,frame.getTimestampNs());}
	/**
	 * Runs on the inference thread and starts from the previous Detection's values. Segmentation,
	 * when an effect is set, publishes a Detection immediately so the mask does not wait for face
	 * detection. Faces are checked at most once per second; the largest box wins, and its centre
	 * is smoothed as 0.3 new plus 0.7 old when the previous snapshot had a face, so old 0.5 and
	 * raw 0.7 give 0.56. faceTime advances even when no face is found. Exceptions are dropped, and
	 * finally recycles the bitmap and clears busy.
	 */
	private void detect(Bitmap original){try{if(closed)return;long now=SystemClock.elapsedRealtime();InputImage input=new InputImage(original);InputImage.validate(-1,1,now,original.getHeight(),original.getWidth(),original.getAllocationByteCount());Detection previous=detection;float cx=previous==null?0.5f:previous.cx,cy=previous==null?0.5f:previous.cy;boolean has=previous!=null&&previous.hasFace;long faceTime=previous==null?0:previous.faceTime;float[] mask=previous==null?null:previous.mask;int width=previous==null?0:previous.width,height=previous==null?0:previous.height;long maskTime=previous==null?0:previous.time;if(!effect.equals("none")){SegmentationResult result=(SegmentationResult)TaskAwaiter.await(((SegmenterClient)segmenter).process(input));float[] source=new float[result.width*result.height];result.buffer.asFloatBuffer().get(source);mask=source;width=result.width;height=result.height;maskTime=SystemClock.elapsedRealtime();if(!closed)detection=new Detection(cx,cy,has,mask,width,height,faceTime,maskTime);}if(autoFrame&&SystemClock.elapsedRealtime()-lastFace>=1000){lastFace=SystemClock.elapsedRealtime();List<FaceResult> detected=(List<FaceResult>)TaskAwaiter.await(((FaceDetectorTask)faces).process(input));FaceResult best=null;for(FaceResult face:detected)if(best==null||face.boundingBox.width()*face.boundingBox.height()>best.boundingBox.width()*best.boundingBox.height())best=face;has=best!=null;if(has){float rawX=best.boundingBox.exactCenterX()/original.getWidth(),rawY=best.boundingBox.exactCenterY()/original.getHeight();cx=previous!=null&&previous.hasFace?rawX*.3f+previous.cx*.7f:rawX;cy=previous!=null&&previous.hasFace?rawY*.3f+previous.cy*.7f:rawY;}faceTime=SystemClock.elapsedRealtime();}if(!closed)detection=new Detection(cx,cy,has,mask,width,height,faceTime,maskTime);}catch(Exception ignored){}finally{original.recycle();busy.set(false);}}
	/**
	 * Runs on the inference thread, queued by close.
	 */
	private void closeDetectors(){if(faces!=null)faces.close();if(segmenter!=null)segmenter.close();}
	/**
	 * Target of the job queued by onFrame.
	 */
	private void detectFrame(Bitmap bitmap){detect(bitmap);}
	/**
	 * The closed flag stops further frame work. Detectors are closed through the executor so a
	 * pending detect finishes first, and shutdown lets that queue drain.
	 */
	public void close(){if(closed)return;closed=true;detection=null;inference.execute(this::closeDetectors);inference.shutdown();for(Bitmap bitmap:backgrounds)bitmap.recycle();backgrounds.clear();}
	/**
	 * Reads detection once so all mask fields come from one snapshot. With no mask, maskMin
	 * reports 1, maskMax 0, maskCenter -1 and maskAgeMs -1. maskCenter samples the middle element
	 * of the mask.
	 */
	public Map<String,Object> diagnostics(){Map<String,Object> map=new HashMap<>();Detection local=detection;map.put("processedFrames",processedFrames);map.put("effect",effect);map.put("face",local!=null&&local.hasFace);map.put("maskWidth",local==null?0:local.width);map.put("maskHeight",local==null?0:local.height);float min=1,max=0;if(local!=null&&local.mask!=null)for(float value:local.mask){min=Math.min(min,value);max=Math.max(max,value);}map.put("maskMin",min);map.put("maskMax",max);map.put("validMaskFrames",validMaskFrames);map.put("protectedFrames",protectedFrames);map.put("lastFrameMs",lastFrameMs);map.put("maskAgeMs",local==null?-1:SystemClock.elapsedRealtime()-local.time);map.put("processingEdge",processingEdge);map.put("maskCenter",local!=null&&local.mask!=null?local.mask[local.width/2+local.height/2*local.width]:-1f);map.put("maxConcurrentInference",1);map.put("closed",closed);return map;}
	/**
	 * Passes frames through when closed or when nothing is enabled. With effect "none" it skips
	 * conversion while busy or within 1 s of the last inference and only crops natively. Otherwise
	 * it scales the longest side to processingEdge with even sizes, so 1280x720 at 640 gives
	 * 640x360, converts to ARGB and rotates upright. It queues inference every 100 ms with an
	 * effect or every 1000 ms without, using a 384x256 or 256x384 copy; the copy is forced when
	 * scaling returns the same bitmap, since detect recycles it. If anything throws while an
	 * effect is active, a 2x2 black frame is sent instead of the raw image.
	 */
	@Override public VideoFrame onFrame(VideoFrame frame){if(closed)return frame;if(!autoFrame&&effect.equals("none"))return frame;long startedFrame=SystemClock.elapsedRealtime();VideoFrame.I420Buffer source=frame.getBuffer().toI420();Bitmap recognition=null,processed=null;try{if(effect.equals("none")&&(busy.get()||SystemClock.elapsedRealtime()-lastInference<1000))return cropNative(source,frame,detection);int sourceSide=Math.max(source.getWidth(),source.getHeight());int scaledWidth=Math.max(2,source.getWidth()*Math.min(processingEdge,sourceSide)/sourceSide/2*2),scaledHeight=Math.max(2,source.getHeight()*Math.min(processingEdge,sourceSide)/sourceSide/2*2);VideoFrame.Buffer scaledBuffer=source.cropAndScale(0,0,source.getWidth(),source.getHeight(),scaledWidth,scaledHeight);VideoFrame.I420Buffer scaled=scaledBuffer.toI420();scaledBuffer.release();int[]argb=new int[scaledWidth*scaledHeight];
		// Integer BT.601 YUV to ARGB conversion.
		try{ByteBuffer y=scaled.getDataY(),u=scaled.getDataU(),v=scaled.getDataV();byte[]yy=new byte[y.remaining()],uu=new byte[u.remaining()],vv=new byte[v.remaining()];y.get(yy);u.get(uu);v.get(vv);for(int row=0;row<scaledHeight;row++)for(int col=0;col<scaledWidth;col++){int c=(yy[row*scaled.getStrideY()+col]&255)-16,d=(uu[row/2*scaled.getStrideU()+col/2]&255)-128,e=(vv[row/2*scaled.getStrideV()+col/2]&255)-128;int rr=clamp((298*c+409*e+128)>>8),gg=clamp((298*c-100*d-208*e+128)>>8),bb=clamp((298*c+516*d+128)>>8);argb[row*scaledWidth+col]=0xff000000|rr<<16|gg<<8|bb;}}catch(Throwable conversion){scaled.release();throw conversion;}scaled.release();recognition=Bitmap.createBitmap(argb,scaledWidth,scaledHeight,Bitmap.Config.ARGB_8888);if(frame.getRotation()!=0){Matrix matrix=new Matrix();matrix.postRotate(frame.getRotation());Bitmap rotated=Bitmap.createBitmap(recognition,0,0,scaledWidth,scaledHeight,matrix,true);if(rotated!=recognition)recognition.recycle();recognition=rotated;}int motionWidth=recognition.getWidth(),motionHeight=recognition.getHeight();Detection current=detection;if(SystemClock.elapsedRealtime()-lastInference>=(effect.equals("none")?1000:100)&&busy.compareAndSet(false,true)){lastInference=SystemClock.elapsedRealtime();Bitmap copy=Bitmap.createScaledBitmap(recognition,motionWidth>=motionHeight?384:256,motionWidth<motionHeight?384:256,true);if(copy==recognition)copy=copy.copy(Bitmap.Config.ARGB_8888,false);Bitmap queued=copy;try{inference.execute(()->detectFrame(queued));}catch(RejectedExecutionException rejected){copy.recycle();busy.set(false);}}if(effect.equals("none"))return cropNative(source,frame,detection);int[]pixels=new int[motionWidth*motionHeight];recognition.getPixels(pixels,0,motionWidth,0,0,motionWidth,motionHeight);int[]backdrop;if(effect.equals("blur"))backdrop=blur(recognition,strongBlur);else{Bitmap frameBackground=backgroundAt(SystemClock.elapsedRealtime()-started);Bitmap background=cover(frameBackground,motionWidth,motionHeight);int[]backgroundPixels=new int[motionWidth*motionHeight];background.getPixels(backgroundPixels,0,motionWidth,0,0,motionWidth,motionHeight);if(background!=frameBackground)background.recycle();backdrop=backgroundPixels;}
		// Without a fresh mask the whole frame shows the backdrop so the person is never exposed.
current=detection;boolean valid=current!=null&&current.mask!=null&&SystemClock.elapsedRealtime()-current.time<500;if(valid)validMaskFrames++;else protectedFrames++;if(valid)for(int py=0;py<motionHeight;py++)for(int px=0;px<motionWidth;px++){float boundary=valid?current.mask[Math.min(current.height-1,current.height*py/motionHeight)*current.width+Math.min(current.width-1,current.width*px/motionWidth)]:0;float alpha=Math.max(0,Math.min(1,(boundary-.15f)/.7f));int fg=pixels[py*motionWidth+px],bg=backdrop[py*motionWidth+px];pixels[py*motionWidth+px]=0xff000000|((int)(((fg>>16&255)*alpha+(bg>>16&255)*(1-alpha)))<<16)|((int)(((fg>>8&255)*alpha+(bg>>8&255)*(1-alpha)))<<8)|(int)((fg&255)*alpha+(bg&255)*(1-alpha));}processed=Bitmap.createBitmap(valid?pixels:backdrop,motionWidth,motionHeight,Bitmap.Config.ARGB_8888);
		// Crops a square of the shorter side, centred horizontally on the face and placing it 42%
		// from the top, clamped inside the bitmap. For 360x640 with cy 0.3, y = round(192 - 151.2)
		// = 41, within 0..280.
		if(autoFrame&&current!=null&&current.hasFace&&SystemClock.elapsedRealtime()-current.faceTime<2500){int size=Math.min(motionWidth,motionHeight)&~1;float centerX=current.cx,centerY=current.cy;Bitmap old=processed;processed=Bitmap.createBitmap(processed,Math.max(0,Math.min(motionWidth-size,Math.round(centerX*motionWidth-size/2f))),Math.max(0,Math.min(motionHeight-size,Math.round(centerY*motionHeight-size*.42f))),size,size);if(processed!=old)old.recycle();}
// Bytes are written R, G, B, A, the memory order libyuv's ABGR format expects. Rotation is 0
// because the bitmap is already upright. Three consecutive frames over 100 ms step processingEdge
// down, and any faster frame resets the count. The buffer must be rewound after put so the
// converter reads from the start.
int outputWidth=processed.getWidth(),outputHeight=processed.getHeight();int[]output=new int[outputWidth*outputHeight];processed.getPixels(output,0,outputWidth,0,0,outputWidth,outputHeight);byte[]abgr=new byte[output.length*4];for(int i=0,j=0;i<output.length;i++){int p=output[i];abgr[j++]=(byte)(p>>16);abgr[j++]=(byte)(p>>8);abgr[j++]=(byte)p;abgr[j++]=(byte)255;}ByteBuffer direct=ByteBuffer.allocateDirect(abgr.length);direct.put(abgr);((Buffer)direct).rewind();JavaI420Buffer out=JavaI420Buffer.allocate(outputWidth,outputHeight);try{YuvHelper.ABGRToI420(direct,outputWidth*4,out.getDataY(),out.getStrideY(),out.getDataU(),out.getStrideU(),out.getDataV(),out.getStrideV(),outputWidth,outputHeight);processedFrames++;lastFrameMs=SystemClock.elapsedRealtime()-startedFrame;if(lastFrameMs>100)slowFrames++;else slowFrames=0;
		// Lower the processing resolution after repeated slow frames.
		if(slowFrames>=3&&processingEdge>384){processingEdge=processingEdge==640?480:384;slowFrames=0;}return new VideoFrame(out,0,frame.getTimestampNs());}catch(RuntimeException conversionFailure){out.release();throw conversionFailure;}}
		catch(RuntimeException failure){if(effect.equals("none"))return frame;JavaI420Buffer neutral=JavaI420Buffer.allocate(2,2);neutral.getDataY().put(new byte[]{16,16,16,16});neutral.getDataU().put((byte)128);neutral.getDataV().put((byte)128);return new VideoFrame(neutral,0,frame.getTimestampNs());}
		finally{source.release();if(processed!=null)processed.recycle();if(recognition!=null)recognition.recycle();}}
}
