/*
 * Holds the fields of a 44-byte WAV header and writes them out in RIFF order, with numbers in
 * little-endian order and each tag character as a single byte. WavConverter fills in the numeric
 * fields before it calls toBytes.
 */
package com.dalmeren.func.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 类：WAV音频格式的头部类
 * 
 */
public class WavHeader {
	public final char fileID[] = { 'R', 'I', 'F', 'F' };
	public int fileLength;
	public char wavTag[] = { 'W', 'A', 'V', 'E' };;
	public char FmtHdrID[] = { 'f', 'm', 't', ' ' };
	public int fmtHdrLeth;
	public short audioFormat;
	public short numChannels;
	public int sampleRate;
	public int byteRate;
	public short blockAlign;
	public short bitsPerSample;
	public char DATAHdrID[] = { 'd', 'a', 't', 'a' };
	public int dataHdrLeth;

	 /**
	 * 将头部信息字节组装
	 * 
	 * @return
	 * @throws IOException
	 */
    public byte[] toBytes() throws IOException {
        // The call order fixes the byte layout: 4 tag + 4 size + 4 tag + 4 tag + 4 + 2 + 2 + 4 + 4
        // + 2 + 2 + 4 tag + 4 size = 44 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeChars(out, fileID);
        writeInt(out, fileLength);
        writeChars(out, wavTag);
        writeChars(out, FmtHdrID);
        writeInt(out, fmtHdrLeth);
        writeShort(out, audioFormat);
        writeShort(out, numChannels);
        writeInt(out, sampleRate);
        writeInt(out, byteRate);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        writeChars(out, DATAHdrID);
        writeInt(out, dataHdrLeth);
        out.flush();
        byte[] h = out.toByteArray();
        out.close();
        return h;
    }
    
    // Write a short as two bytes.
    private void writeShort(ByteArrayOutputStream out, int val) throws IOException {
        byte buf[] = new byte[2];
        // Shifting left and then arithmetic-shifting right keeps a single byte: bits 8-15 go to
        // buf[1] and bits 0-7 to buf[0], so 16000 (0x3E80) is written as 0x80, 0x3E.
        buf[1] = (byte) ((val << 16) >> 24);
        buf[0] = (byte) ((val << 24) >> 24);
        out.write(buf);
    }

    // Write an int as four bytes.
    private void writeInt(ByteArrayOutputStream out, int val) throws IOException {
        byte buf[] = new byte[4];
        // The least significant byte is written first, so 36 becomes 0x24, 0, 0, 0.
        buf[3] = (byte) (val >> 24);
        buf[2] = (byte) ((val << 8) >> 24);
        buf[1] = (byte) ((val << 16) >> 24);
        buf[0] = (byte) ((val << 24) >> 24);
        out.write(buf);
    }

    // Write a char[] to the file as a set of bytes.
    private void writeChars(ByteArrayOutputStream out, char val[]) {
        for (int i = 0; i < val.length; i++) {
            // write(int) keeps only the low 8 bits of each char, so only single-byte tag
            // characters come through whole.
            out.write((int) val[i]);
        }

    }

}
