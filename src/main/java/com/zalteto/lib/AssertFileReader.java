/*
 * Gives C-style fopen/fread/fseek/ftell/fclose access to app assets through small integer handles
 * that index three parallel static arrays of streams, offsets and last read sizes. init must run
 * first, since it fetches the AssetManager and clears every slot. fopen hands out slots 1 to 255
 * and returns -1 on failure; fclose frees a slot for reuse.
 */
package com.zalteto.lib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssertFileReader {
	private static InputStream[] is = new InputStream[256];
	private static int[] byteOffset = new int[256];
	private static int[] readSize = new int[256];
	private static AssetManager assetManager;
	private static Context ctx;
	
	private static int isIndex;
	
	public static void init(Context ctx) {
		AssertFileReader.ctx = ctx;
		assetManager = AssertFileReader.ctx.getAssets();
		
		isIndex = 1;
		for (int i=0; i<256; i++) {
			is[i] = null;
			byteOffset[i] = 0;
			readSize[i] = 0;
		}
	}
	
	public static int fopen(String filename) {
		try {
			// Slot 0 is never handed out, so a valid handle is always positive.
			for (int i=1; i<256; i++) {
				if (is[i] == null) {
					isIndex = i;
					break;
				}
			}
			
			is[isIndex] = assetManager.open(filename);
			if (is != null) {
				byteOffset[isIndex] = 0;
				readSize[isIndex] = 0;
				
				return isIndex;
			}
			else {
				is[isIndex] = null;
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public static byte[] fread(int fIndex, int size) {
		byte[] buffer;
		
		if (is[fIndex] == null)
			buffer = null;
		else {
			buffer = new byte[size];
			try {
				// read may fill fewer than size bytes, or return -1 at end of stream; the returned
				// buffer keeps the requested length either way, and only a positive count advances
				// the tracked offset.
				readSize[fIndex] = is[fIndex].read(buffer, 0, size);
				if (readSize[fIndex] > 0)
					byteOffset[fIndex] += readSize[fIndex];
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		return buffer;
	}
	
	/**
	 * pos 0 sets the offset, pos 1 adds to it, and pos 2 sets it to the length (available() after a
	 * reset) plus offset. Any other pos does nothing.
	 */
	public static void fseek(int fIndex, int offset, int pos) {
		switch(pos) {
		case 0:
			byteOffset[fIndex] = offset;
			
	        try {
	        	is[fIndex].reset();
				is[fIndex].skip(offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			byteOffset[fIndex] = byteOffset[fIndex] + offset;
			
			try {
				is[fIndex].skip(offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				is[fIndex].reset();
				byteOffset[fIndex] = is[fIndex].available() + offset;
				try {
					is[fIndex].reset();
					is[fIndex].skip(byteOffset[fIndex]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
			e.printStackTrace();
			}
		break;	
		}
	}
	
	public static int ftell(int fIndex) {
		// A closed or never-opened handle reports position 0.
		if (is[fIndex] == null) 
			return 0;
		else
			return byteOffset[fIndex];
	}
	
	public static void fclose(int fIndex) {
		
		try {
			is[fIndex].close();
			// Clearing the slot lets the next fopen reuse this handle.
			is[fIndex] = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
