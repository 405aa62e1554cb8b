/*
 * A desktop command-line tool that takes one dimens.xml written for a 1280x720 screen at density
 * ratio 2.0 and writes a rescaled copy for each device in a fixed list. For each target,
 * generateDimens picks a density folder name from the device's ratio and builds an output path
 * under a values directory beside the source. It then rereads the source and rescales every dp,
 * dip and sp number with replaceDimens. Finally it hands the text to AsyncWriterDimens, which
 * writes it from a newly created thread pool. The iterations share only the source file and the
 * fixed source DeviceInfo.
 */
package cn.norravia.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoChangeLayoutPlus {
	/**
	 * Takes no arguments: the source path and the source screen are both set in code.
	 */
	public static void main(String[] args) {
		// dimens.xml的路径
		File thisDimensPath = new File("E:\\dimens.xml");

		// 要适配的手机信息列表
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		// 这个 dimens.xml 文件所对应的UI手机信息：如分辨率为 1280*720、320dpi
		DeviceInfo thisDeviceInfo = new DeviceInfo(1280, 720,
				(float) (320 / 160.0), "port");
		// 要适配的手机信息（屏幕高度和DPI）
		addData(devices);

		// 利用单一文件dimens.xml成生出多个文件dimens.xml
		generateDimens(thisDimensPath, devices, thisDeviceInfo);
	}

	/** 填充要适配的手机信息 */
	private static void addData(List<DeviceInfo> devices) {
		// 800*480 分辨率
		DeviceInfo targetDeviceInfo5 = new DeviceInfo(800, 480,
				(float) (320 / 160.0), "port");
		devices.add(targetDeviceInfo5);
		DeviceInfo targetDeviceInfo6 = new DeviceInfo(800, 480,
				(float) (240 / 160.0), "port");
		devices.add(targetDeviceInfo6);
		DeviceInfo targetDeviceInfo7 = new DeviceInfo(800, 480,
				(float) (160 / 160.0), "port");
		devices.add(targetDeviceInfo7);

		// 854*480 分辨率
		DeviceInfo targetDeviceInfo9 = new DeviceInfo(854, 480,
				(float) (320 / 160.0), "port");
		devices.add(targetDeviceInfo9);
		DeviceInfo targetDeviceInfo10 = new DeviceInfo(854, 480,
				(float) (240 / 160.0), "port");
		devices.add(targetDeviceInfo10);
		DeviceInfo targetDeviceInfo11 = new DeviceInfo(854, 480,
				(float) (160 / 160.0), "port");
		devices.add(targetDeviceInfo11);
		DeviceInfo targetDeviceInfo12 = new DeviceInfo(854, 480,
				(float) (480 / 160.0), "port");
		devices.add(targetDeviceInfo12);

		// 960*540 分辨率
		DeviceInfo targetDeviceInfo13 = new DeviceInfo(960, 540,
				(float) (320 / 160.0), "port");
		devices.add(targetDeviceInfo13);
		DeviceInfo targetDeviceInfo14 = new DeviceInfo(960, 540,
				(float) (240 / 160.0), "port");
		devices.add(targetDeviceInfo14);
		DeviceInfo targetDeviceInfo15 = new DeviceInfo(960, 540,
				(float) (160 / 160.0), "port");
		devices.add(targetDeviceInfo15);

		// 1280*720 分辨率
		DeviceInfo targetDeviceInfo17 = new DeviceInfo(1280, 720,
				(float) (480 / 160.0), "port");
		// Each entry yields one output folder. The 1280x720 entry at 320/160 matches the source
		// screen, so its numbers are scaled by 1 and change only in float formatting.
		devices.add(targetDeviceInfo17);
		DeviceInfo targetDeviceInfo18 = new DeviceInfo(1280, 720,
				(float) (320 / 160.0), "port");
		devices.add(targetDeviceInfo18);
		DeviceInfo targetDeviceInfo19 = new DeviceInfo(1280, 720,
				(float) (240 / 160.0), "port");
		devices.add(targetDeviceInfo19);
		DeviceInfo targetDeviceInfo20 = new DeviceInfo(1280, 720,
				(float) (160 / 160.0), "port");
		devices.add(targetDeviceInfo20);

		// 1920*1080 分辨率
		DeviceInfo targetDeviceInfo21 = new DeviceInfo(1920, 1080,
				(float) (480 / 160.0), "port");
		devices.add(targetDeviceInfo21);
		DeviceInfo targetDeviceInfo22 = new DeviceInfo(1920, 1080,
				(float) (320 / 160.0), "port");
		devices.add(targetDeviceInfo22);
		DeviceInfo targetDeviceInfo23 = new DeviceInfo(1920, 1080,
				(float) (240 / 160.0), "port");
		devices.add(targetDeviceInfo23);
		DeviceInfo targetDeviceInfo24 = new DeviceInfo(1920, 1080,
				(float) (160 / 160.0), "port");
		devices.add(targetDeviceInfo24);
	}

	/** 读取“源dimens.xml”文件 */
	public static String readDocument(File thisDimensPath) {
		// 记载dimens.xml文件中的内容
		StringBuffer dimensContext = new StringBuffer();
		Reader reader = null;
		char[] buff = new char[1024];
		int len = 0;
		try {
			// 指定文件读取字符（默认编码）
			reader = new InputStreamReader(new FileInputStream(thisDimensPath));
			// read returns -1 at end of stream, which ends the loop; each pass appends up to 1024
			// chars.
			while ((len = reader.read(buff)) > 0) {
				dimensContext.append(new String(buff, 0, len)); // 读取内容
			}
		} catch (IOException e) {
			// After a read error the text read so far, possibly empty, is still returned, and the
			// caller goes on to write it.
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dimensContext.toString();
	}

	/** 成生或修改“目标dimens.xml”文件，分辨率和DIP采用替换APK中单一文件dimens.xml方式 */
	private static void generateDimens(File thisDimensPath,
			List<DeviceInfo> devices, DeviceInfo thisDeviceInfo) {
		// 循环要适配的各手机信息，进行各种文件的修改
		for (DeviceInfo deviceInfo : devices) {
			String dpi = "";
			// The ratio is compared exactly against the same float expressions used in addData, so
			// those entries match. Any other ratio leaves dpi empty, and the folder name then gets
			// a double hyphen, as in values-port--...
			if (deviceInfo.getDeviceDpi() == (float) (480 / 160.0)) {
				dpi = "xxhdpi";
			} else if (deviceInfo.getDeviceDpi() == (float) (320 / 160.0)) {
				dpi = "xhdpi";
			} else if (deviceInfo.getDeviceDpi() == (float) (240 / 160.0)) {
				dpi = "hdpi";
			} else if (deviceInfo.getDeviceDpi() == (float) (160 / 160.0)) {
				dpi = "mdpi";
			}
			// 目标dimens.xml的路径 如：values-port-xhdpi-(高度-60dip)x宽度
			File targetDimensPath = new File(thisDimensPath.getParent()
					+ "\\values\\values-" + deviceInfo.getOrientation() + "-"
					+ dpi + "-" + (int) (deviceInfo.getDeviceHgith() - 60 * deviceInfo.getDeviceDpi()) + "x"
					+ deviceInfo.getDeviceWdith() + "\\dimens.xml");// 减去60dip
			// 如果没有目标文件路径，就创建
			if (!targetDimensPath.exists()) {
				try {
					// The folder name subtracts 60 density-independent pixels from the height. For
					// 1280x720 at 2.0 that is 1280 - 60*2.0 = 1160, giving
					// values-port-xhdpi-1160x720. mkdirs creates the values folder and the device
					// folder in one call.
					new File(targetDimensPath.getParent()).mkdirs();
					// Creates an empty file that the later append fills.
					targetDimensPath.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// An existing output is deleted before the write is submitted. Opening the path in
				// append mode then creates it anew, so each run replaces the old content instead
				// of adding to it.
				targetDimensPath.delete();
			}

			// 读取“源dimens.xml”文件
			String dimensContext = readDocument(thisDimensPath);

			// 替换dimens.xml中所有的内容
			String targetDimensContext = replaceDimens(dimensContext,
					thisDeviceInfo.getDeviceHgith(), deviceInfo
							.getDeviceHgith(), thisDeviceInfo.getDeviceDpi(),
					deviceInfo.getDeviceDpi());

			// 创建输出流写入文件，异步写入（线程池形式）
			AsyncWriterDimens(targetDimensContext, targetDimensPath);

		}

	}

	/** 替换dimens所有内容 */
	public static String replaceDimens(String dimensContext, int thisHeight,
			int targetHeight, Float thisDpi, Float targetDpi) {
		// 存储替换后的内容
		StringBuffer newDimensContext = new StringBuffer();
		// Matches digits, optionally followed by dots and more digits, directly followed by dp,
		// dip or sp. px values, and numbers with a space before the unit, are left as they are.
		Pattern p = Pattern.compile("(\\d+\\.*\\d*)(dp|dip|sp)");
		Matcher m = p.matcher(dimensContext);
		while (m.find()) {
			float replaceValue = 0;
			// If either density is 0, the value stays 0, and the height step keeps it at 0.
			if (thisDpi != 0 && targetDpi != 0) {
				// Example with target 800 at 1.5: "10dp" becomes 10*2.0/1.5 ≈ 13.33, then
				// 800*13.33/1280 ≈ 8.33, written back as the float's text followed by "dp".
				replaceValue = Float.parseFloat(m.group(1)) * thisDpi
						/ targetDpi;
			}
			if (thisHeight != 0 && targetHeight != 0) {
				replaceValue = targetHeight * replaceValue / thisHeight;
			}
			// The replacement holds only float text and the unit, so appendReplacement's special
			// handling of $ and backslash is never triggered.
			m.appendReplacement(newDimensContext, replaceValue + m.group(2));
		}
		// appendTail copies everything after the last match, so text with no matches comes back
		// unchanged.
		m.appendTail(newDimensContext);
		return newDimensContext.toString();
	}

	/**
	 * 异步写入文件
	 */
	public static void AsyncWriterDimens(final String dimensContext,
			final File targetDimensPath) {
		// Each call creates its own pool and submits exactly one task to it.
		ExecutorService fixedThreadPool = Executors
				.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
		// The write runs on a pool thread, so generateDimens can return before the files are
		// written; the pool ends its thread once the write is done.
		fixedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				Writer writer = null;
				try {
					writer = new OutputStreamWriter(new FileOutputStream(
							targetDimensPath, true));
					writer.write(dimensContext);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (writer != null) {
							writer.flush();
							writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// shutdown still lets the queued write run. The pool's threads are not daemon threads, so
		// the JVM stays alive until every pending write ends, even after main returns.
		fixedThreadPool.shutdown();
	}
}
