package ym.bankcard.ocr;

import android.os.Handler;
import android.util.Log;

public class NativeBcOcr {
	private final static String LIB = "BcEngine";
	/**
	 * Static, so the handler from the most recently built instance receives state callbacks for
	 * every instance; the no-arg constructor leaves it unchanged.
	 */
	private static  Handler mHandler;
	
	static {
		try {
			System.loadLibrary(LIB);
		} catch (Exception e) {
			
		}			
	}
	
	public NativeBcOcr(){}
	public NativeBcOcr(Handler handler)
	{
		// GetState dereferences mHandler, so an instance must be built with a handler before
		// native code reports any state.
		mHandler = handler;
	}

	public native int Initialize();	// 识别引擎初始化动态库等
	public native int LicenseStr(byte[] str);	// 检查授权文件
	// 识别图片文件, CardNumInfo 是JSON 信息内容缓冲区, realmode是识别模式实际值, 为Mode和FixMode的或运算值
	public native int RecognizeFile(final byte[] path, byte[] CardNumInfo, int realmode, byte[] TrnImageStr);
	public native int CheckTextBinInfo(byte[] CardNumInfo, byte[] binInfo, int mode);	// 针对GetCardNum 函数检查卡号信息
   	public native long GetCardNum(byte[] yuv, int len);
   	public native int	 GetCardBinInfo(long result,  byte[] binInfo, int mode);
   	public native long loadImageMem(long address, long len, int dpi, int width, int height);
   	
   	public native long SaveImageJpg(long image,  byte[] path);
   	
   	public native int RecYuvImg(byte[] yuv, int wid, int hig, int lays[],  int expm[], byte[] result); // 识别YUV 数据
   	public native int GetCharInfoThread(int[] info, int len); // 候选字
	public native int GetCardNumRectThread(int rect[]); 
	// 获取卡号区域，故识别引擎会线程化识别数据，应用可以根据这些信息显示交互信息，
	// 例如识别卡后，显示卡号区域，候选字确认等信息
	// rect[4] 0， 1， 4， 5位置的数据，为左上右下的位置
	public native long	GetTrnImageThread();	// 获取校正和截取后的图片黑白图
	
	//  以下为线识别接口
	public native int startOCR(long[] handle, byte[] boximage, byte[] param); // 识别起始
	public native int closeOCR(long[] handle); // 识别结束
	public native int freeImage(long image, long[] handle); // 裁减图像获得的图像内存，被handle管理，识别结束后，统一由closeOCR 函数释放
	public native int doLineOCR(long handle, long image, byte[] data, int len); // 识别每行数据，返回结果存放str,可以获得格式化后的卡号
	
	// Called from native code to report recognition state; forwards it to the handler
	private static int GetState(int state)
	{
		Log.d("tag","-----state--1-------->"+state);
		Log.d("yexiaoli","-----state--1-------->"+state);
		// States without a case here are dropped, and no message is sent.
		switch(state)
		{
		case 901://flash
			mHandler.sendMessage(mHandler.obtainMessage(204,state));
			break;
		case 900://no flash
			mHandler.sendMessage(mHandler.obtainMessage(204,state));
			break;
		case 200://Error: Find help doc!!!
			// Unlike the other 204 messages, this one carries no state object.
			mHandler.sendEmptyMessage(204);
			break;
		case 300://Warn: Focus not enough!!!
			mHandler.sendMessage(mHandler.obtainMessage(204,state));
			break;
		case 100://removeMessages Id_turnPre  Id_setMp
			mHandler.sendEmptyMessage(203);
			break;
		case 101://Warninfo: Card Exists!
			mHandler.sendMessage(mHandler.obtainMessage(204,state));
			break;
		case 1://First Rect
			mHandler.sendEmptyMessage(201);
			break;
		case 2://Find
			mHandler.sendEmptyMessage(208);
			break;
		case 0://after preproc
			mHandler.sendEmptyMessage(205);
			break;
		}
		// Native code receives 1234 for every state, whether handled or not.
		return 1234;
	}

}
