/*
 * Wraps a raw PCM file in a 44-byte WAV header fixed at mono, 16 kHz, 16-bit PCM. The PCM file is
 * read twice: first to count its bytes for the header's length fields, then to copy the samples in
 * after the header.
 */
package com.dalmeren.func.audio;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 类：PCM格式文件头转换，用于处理PCM文件 / 转换 WAV文件
 * 
 */
public class WavConverter {
	/**
	 * 作用: 将PCM文件转换为WAV文件
	 */
	public  void convertPcmToWav(String pcmPath, String wavPath) throws Exception{

		FileInputStream in = new FileInputStream(pcmPath);
		FileOutputStream out = new FileOutputStream(wavPath);// 输出流

		byte buf[] = new byte[1024 * 1000];// 一次读1000K
		int len = in.read(buf);
		int totalLen = 0;

		// 第一步，把音频数据转换字节长度
		while (len != -1) {
			totalLen += len;
			len = in.read(buf);
		}
		in.close();

		// 第二步，写头写，填入各种信息
		WavHeader header = new WavHeader();
		// The RIFF size leaves out the 8 bytes of the RIFF id and size fields. For 32000 PCM bytes
		// it is 32036, and the data size is 32000.
		header.fileLength = totalLen + 36;// 不包含前8个字节的WAV文件总长度

		header.fmtHdrLeth = 16;// fmt块的长度，PCM格式为16
		header.numChannels = 1;// 设置通道数，若是立体声的话要设置为双声道
		header.audioFormat = 1;// 此处是1代表PCM格式
		
		header.sampleRate = 16000;// 设置采样率
		header.bitsPerSample = 16;// 设置采样精度，16或8位
		
		header.blockAlign = (short) (header.numChannels * header.bitsPerSample / 8);// 传输一次采样的字节数
		// 1 channel * 16 bits / 8 gives a blockAlign of 2, so byteRate is 2 * 16000 = 32000, which
		// means each 32000 data bytes hold one second of audio.
		header.byteRate = header.blockAlign * header.sampleRate;// 每秒传输字节数
		header.dataHdrLeth = totalLen;
		byte[] h = header.toBytes();
		assert h.length == 44;// WAV标准，头部应该是44字节
		out.write(h, 0, h.length);

		// 第三步，写数据
		in = new FileInputStream(pcmPath);
		len = in.read(buf);
		while (len != -1) {
			out.write(buf, 0, len);
			len = in.read(buf);
		}

		in.close();
		out.close();

	}
}
