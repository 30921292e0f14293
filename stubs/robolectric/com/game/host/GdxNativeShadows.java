/*
 * Robolectric shadows that swap libGDX's native calls for plain Java: the library loader loads
 * nothing, buffer copies work on duplicated NIO buffers, Matrix4 maths runs on column-major float
 * arrays, and each Gdx2DPixmap keeps its pixels in a direct buffer found by handle in two static
 * maps, which newPixmap fills and free empties.
 */
package com.game.host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.SharedLibraryLoader;

/** Host stand-in for libGDX 0.9.9's native library and the device's EGL: Robolectric shadows computing in Java. */
public class GdxNativeShadows {

	@Implements(SharedLibraryLoader.class)
	public static class ShadowSharedLibraryLoader {
		/**
		 * Loads no library at all, whereas libGDX's loader extracts and loads the native binary;
		 * the shadows below stand in for those natives.
		 */
		@Implementation
		public void load(String name) {
		}
	}

	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@RealObject
		AndroidGraphics real;

		/**
		 * Only setupGL runs here, called by reflection on the real object; the library's own
		 * handler does more when the surface is created.
		 */
		@Implementation
		public void onSurfaceCreated(GL10 gl, EGLConfig config) throws Exception {
			Method setup = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
			setup.setAccessible(true);
			setup.invoke(real, gl);
		}
	}

	@Implements(BufferUtils.class)
	public static class ShadowBufferUtils {
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
			return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
		}

		/**
		 * Frees nothing, unlike libGDX's version, which releases the native block; the direct
		 * buffer is left to the garbage collector.
		 */
		@Implementation
		protected static void freeMemory(ByteBuffer buffer) {
		}

		@Implementation
		protected static void clear(ByteBuffer buffer, int numBytes) {
			ByteBuffer b = buffer.duplicate();
			b.clear();
			b.put(new byte[numBytes]);
		}

		@Implementation
		protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
			write(dst, 0, bytes(src), offset << 2, numFloats << 2);
		}

		@Implementation
		protected static void copyJni(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(char[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(short[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(int[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(long[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(float[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(double[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		@Implementation
		protected static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
			write(dst, dstOffset, bytes(src), srcOffset, numBytes);
		}

		/** The source's whole content as native-order bytes. */
		static ByteBuffer bytes(Object src) {
			Buffer s = src instanceof Buffer ? dup((Buffer) src) : null;
			int n = s != null ? s.capacity() : java.lang.reflect.Array.getLength(src);
			if (s instanceof ByteBuffer || src instanceof byte[])
				return s != null ? ((ByteBuffer) s).order(ByteOrder.nativeOrder()) : ByteBuffer.wrap((byte[]) src).order(ByteOrder.nativeOrder());
			int size = src instanceof char[] || src instanceof short[] || s instanceof CharBuffer || s instanceof ShortBuffer ? 2
					: src instanceof long[] || src instanceof double[] || s instanceof LongBuffer || s instanceof DoubleBuffer ? 8 : 4;
			ByteBuffer b = ByteBuffer.allocate(n * size).order(ByteOrder.nativeOrder());
			if (src instanceof float[]) b.asFloatBuffer().put((float[]) src);
			else if (src instanceof int[]) b.asIntBuffer().put((int[]) src);
			else if (src instanceof short[]) b.asShortBuffer().put((short[]) src);
			else if (src instanceof char[]) b.asCharBuffer().put((char[]) src);
			else if (src instanceof long[]) b.asLongBuffer().put((long[]) src);
			else if (src instanceof double[]) b.asDoubleBuffer().put((double[]) src);
			else if (s instanceof FloatBuffer) b.asFloatBuffer().put((FloatBuffer) s);
			else if (s instanceof IntBuffer) b.asIntBuffer().put((IntBuffer) s);
			else if (s instanceof ShortBuffer) b.asShortBuffer().put((ShortBuffer) s);
			else if (s instanceof CharBuffer) b.asCharBuffer().put((CharBuffer) s);
			else if (s instanceof LongBuffer) b.asLongBuffer().put((LongBuffer) s);
			else b.asDoubleBuffer().put((DoubleBuffer) s);
			return b;
		}

		/** Like memcpy(dst + dstOffset, src + srcOffset, numBytes) on the buffer's memory, ignoring its position and limit. */
		static void write(Buffer dst, int dstOffset, ByteBuffer src, int srcOffset, int numBytes) {
			src.limit(srcOffset + numBytes).position(srcOffset);
			ByteBuffer s = src.slice().order(ByteOrder.nativeOrder());
			Buffer d = dup(dst);
			if (d instanceof ByteBuffer) ((ByteBuffer) d).position(dstOffset);
			else d.position(dstOffset / (d instanceof ShortBuffer || d instanceof CharBuffer ? 2 : d instanceof LongBuffer || d instanceof DoubleBuffer ? 8 : 4));
			if (d instanceof ByteBuffer) ((ByteBuffer) d).put(s);
			else if (d instanceof FloatBuffer) ((FloatBuffer) d).put(s.asFloatBuffer());
			else if (d instanceof IntBuffer) ((IntBuffer) d).put(s.asIntBuffer());
			else if (d instanceof ShortBuffer) ((ShortBuffer) d).put(s.asShortBuffer());
			else if (d instanceof CharBuffer) ((CharBuffer) d).put(s.asCharBuffer());
			else if (d instanceof LongBuffer) ((LongBuffer) d).put(s.asLongBuffer());
			else ((DoubleBuffer) d).put(s.asDoubleBuffer());
		}

		/** A cleared duplicate: index 0 up to the capacity. */
		static Buffer dup(Buffer b) {
			Buffer d = b instanceof ByteBuffer ? ((ByteBuffer) b).duplicate() : b instanceof FloatBuffer ? ((FloatBuffer) b).duplicate()
					: b instanceof IntBuffer ? ((IntBuffer) b).duplicate() : b instanceof ShortBuffer ? ((ShortBuffer) b).duplicate()
					: b instanceof CharBuffer ? ((CharBuffer) b).duplicate() : b instanceof LongBuffer ? ((LongBuffer) b).duplicate()
					: ((DoubleBuffer) b).duplicate();
			d.clear();
			return d;
		}
	}

	@Implements(Matrix4.class)
	public static class ShadowMatrix4 {
		@Implementation
		public static void mul(float[] mata, float[] matb) {
			float[] r = new float[16];
			for (int row = 0; row < 4; row++)
				for (int col = 0; col < 4; col++)
					for (int k = 0; k < 4; k++)
						r[row + 4 * col] += mata[row + 4 * k] * matb[k + 4 * col];
			System.arraycopy(r, 0, mata, 0, 16);
		}

		@Implementation
		public static void mulVec(float[] mat, float[] vec) {
			vec(mat, vec, 0, true, false);
		}

		@Implementation
		public static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
			for (int i = 0; i < numVecs; i++)
				vec(mat, vecs, offset + i * stride, true, false);
		}

		@Implementation
		public static void prj(float[] mat, float[] vec) {
			vec(mat, vec, 0, true, true);
		}

		@Implementation
		public static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
			for (int i = 0; i < numVecs; i++)
				vec(mat, vecs, offset + i * stride, true, true);
		}

		@Implementation
		public static void rot(float[] mat, float[] vec) {
			vec(mat, vec, 0, false, false);
		}

		@Implementation
		public static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
			for (int i = 0; i < numVecs; i++)
				vec(mat, vecs, offset + i * stride, false, false);
		}

		@Implementation
		public static boolean inv(float[] values) {
			float[] r = new float[16];
			if (gauss(values, r) == 0) return false;
			System.arraycopy(r, 0, values, 0, 16);
			return true;
		}

		@Implementation
		public static float det(float[] values) {
			return (float) gauss(values, null);
		}

		static void vec(float[] m, float[] v, int o, boolean translate, boolean project) {
			float x = v[o], y = v[o + 1], z = v[o + 2], t = translate ? 1 : 0;
			float w = project ? 1 / (x * m[3] + y * m[7] + z * m[11] + m[15]) : 1;
			for (int r = 0; r < 3; r++)
				v[o + r] = (x * m[r] + y * m[r + 4] + z * m[r + 8] + t * m[r + 12]) * w;
		}

		/** Gauss-Jordan elimination: returns the determinant and, when inv is given and it is not 0, the inverse. */
		static double gauss(float[] m, float[] inv) {
			double[][] a = new double[4][8];
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) a[r][c] = m[r + 4 * c];
				a[r][4 + r] = 1;
			}
			double det = 1;
			for (int c = 0; c < 4; c++) {
				int p = c;
				for (int r = c + 1; r < 4; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
				if (a[p][c] == 0) return 0;
				if (p != c) {
					double[] t = a[p];
					a[p] = a[c];
					a[c] = t;
					det = -det;
				}
				double d = a[c][c];
				det *= d;
				for (int j = 0; j < 8; j++) a[c][j] /= d;
				for (int r = 0; r < 4; r++) {
					double f = a[r][c];
					if (r != c) for (int j = 0; j < 8; j++) a[r][j] -= f * a[c][j];
				}
			}
			if (inv != null)
				for (int r = 0; r < 4; r++)
					for (int c = 0; c < 4; c++) inv[r + 4 * c] = (float) a[r][4 + c];
			return det;
		}
	}

	/** Pixmaps live in this map under their handle; colours come and go as RGBA8888 ints like gdx2d's. */
	@Implements(Gdx2DPixmap.class)
	public static class ShadowGdx2DPixmap {
		static final Map<Long, long[]> data = new ConcurrentHashMap<Long, long[]>();
		static final Map<Long, ByteBuffer> pixels = new ConcurrentHashMap<Long, ByteBuffer>();
		static final AtomicLong handles = new AtomicLong();
		static volatile String failure = "no image loaded yet";
		static volatile boolean blend = true;

		/**
		 * Decodes with javax.imageio instead of gdx2d's own decoder, so only the formats ImageIO
		 * reads will load; a failure returns null and keeps its reason in failure for
		 * getFailureReason.
		 */
		@Implementation
		protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
			BufferedImage img;
			try {
				img = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
			} catch (Exception e) {
				img = null;
				failure = e.toString();
			}
			if (img == null) {
				failure = "javax.imageio cannot decode these " + len + " bytes (PNG/JPEG/BMP/GIF only)";
				return null;
			}
			int w = img.getWidth(), h = img.getHeight();
			ByteBuffer p = newPixmap(nativeData, w, h, requestedFormat == 0 ? Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 : requestedFormat);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int argb = img.getRGB(x, y);
					put(nativeData[0], y * w + x, argb << 8 | argb >>> 24);
				}
			return p;
		}

		@Implementation
		protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
			long handle = handles.incrementAndGet();
			ByteBuffer p = ByteBuffer.allocateDirect(width * height * bpp(format)).order(ByteOrder.nativeOrder());
			nativeData[0] = handle;
			nativeData[1] = width;
			nativeData[2] = height;
			nativeData[3] = format;
			data.put(handle, new long[] { handle, width, height, format });
			pixels.put(handle, p);
			return p;
		}

		@Implementation
		protected static void free(long handle) {
			data.remove(handle);
			pixels.remove(handle);
		}

		@Implementation
		protected static String getFailureReason() {
			return failure;
		}

		@Implementation
		public static void setBlend(int mode) {
			blend = mode != Gdx2DPixmap.GDX2D_BLEND_NONE;
		}

		/**
		 * Ignores the mode, so drawPixmap always samples the nearest source pixel, where gdx2d can
		 * also filter bilinearly.
		 */
		@Implementation
		public static void setScale(int mode) {
		}

		@Implementation
		protected static void clear(long handle, int color) {
			long[] d = data.get(handle);
			for (int i = 0; i < d[1] * d[2]; i++) put(handle, i, color);
		}

		@Implementation
		protected static void fillRect(long handle, int x, int y, int width, int height, int color) {
			for (int j = y; j < y + height; j++)
				for (int i = x; i < x + width; i++) setPixel(handle, i, j, color);
		}

		@Implementation
		protected static void setPixel(long handle, int x, int y, int color) {
			long[] d = data.get(handle);
			if (x < 0 || y < 0 || x >= d[1] || y >= d[2]) return;
			int i = (int) (y * d[1] + x);
			if (blend) color = over(color, get(handle, i));
			put(handle, i, color);
		}

		@Implementation
		protected static int getPixel(long handle, int x, int y) {
			long[] d = data.get(handle);
			if (x < 0 || y < 0 || x >= d[1] || y >= d[2]) return 0;
			return get(handle, (int) (y * d[1] + x));
		}

		@Implementation
		protected static void drawPixmap(long src, long dst, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth,
				int dstHeight) {
			for (int j = 0; j < dstHeight; j++)
				for (int i = 0; i < dstWidth; i++)
					setPixel(dst, dstX + i, dstY + j, getPixel(src, srcX + i * srcWidth / dstWidth, srcY + j * srcHeight / dstHeight));
		}

		static int bpp(int format) {
			return format == Gdx2DPixmap.GDX2D_FORMAT_ALPHA ? 1 : format == Gdx2DPixmap.GDX2D_FORMAT_RGB888 ? 3
					: format == Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 ? 4 : 2;
		}

		static int over(int src, int dst) {
			int sa = src & 0xff, da = dst & 0xff, out = 0;
			for (int s = 8; s < 32; s += 8)
				out |= (((src >>> s & 0xff) * sa + (dst >>> s & 0xff) * (255 - sa)) / 255) << s;
			return out | Math.min(255, sa + da * (255 - sa) / 255);
		}

		static void put(long handle, int i, int c) {
			ByteBuffer p = pixels.get(handle);
			int f = (int) data.get(handle)[3], r = c >>> 24, g = c >>> 16 & 0xff, b = c >>> 8 & 0xff, a = c & 0xff;
			int o = i * bpp(f);
			if (f == Gdx2DPixmap.GDX2D_FORMAT_ALPHA) p.put(o, (byte) a);
			else if (f == Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA) p.putShort(o, (short) (((r * 2126 + g * 7152 + b * 722) / 10000) << 8 | a));
			else if (f == Gdx2DPixmap.GDX2D_FORMAT_RGB565) p.putShort(o, (short) ((r >> 3) << 11 | (g >> 2) << 5 | b >> 3));
			else if (f == Gdx2DPixmap.GDX2D_FORMAT_RGBA4444) p.putShort(o, (short) ((r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4));
			else {
				p.put(o, (byte) r).put(o + 1, (byte) g).put(o + 2, (byte) b);
				if (f == Gdx2DPixmap.GDX2D_FORMAT_RGBA8888) p.put(o + 3, (byte) a);
			}
		}

		static int get(long handle, int i) {
			ByteBuffer p = pixels.get(handle);
			int f = (int) data.get(handle)[3], o = i * bpp(f);
			if (f == Gdx2DPixmap.GDX2D_FORMAT_ALPHA) return 0xffffff00 | p.get(o) & 0xff;
			int s = p.getShort(o) & 0xffff;
			if (f == Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA) return (s >> 8) * 0x01010100 | s & 0xff;
			if (f == Gdx2DPixmap.GDX2D_FORMAT_RGB565)
				return (s >> 11) * 255 / 31 << 24 | (s >> 5 & 63) * 255 / 63 << 16 | (s & 31) * 255 / 31 << 8 | 0xff;
			if (f == Gdx2DPixmap.GDX2D_FORMAT_RGBA4444) return (s >> 12) * 17 << 24 | (s >> 8 & 15) * 17 << 16 | (s >> 4 & 15) * 17 << 8 | (s & 15) * 17;
			int a = f == Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 ? p.get(o + 3) & 0xff : 0xff;
			return (p.get(o) & 0xff) << 24 | (p.get(o + 1) & 0xff) << 16 | (p.get(o + 2) & 0xff) << 8 | a;
		}
	}
}
