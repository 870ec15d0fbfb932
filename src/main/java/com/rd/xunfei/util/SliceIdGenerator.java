package com.rd.xunfei.util;

/**
 * 分片ID生成器：从 "aaaaaaaaaa" 开始，按 a-z 逐位进位递增，保证分片ID按字典序即上传顺序。
 */
public class SliceIdGenerator {
    private final char[] ch = "aaaaaaaaa`".toCharArray();

    public String getNextSliceId() {
        int i = ch.length - 1;
        while (i >= 0 && ch[i] == 'z') {
            ch[i] = 'a';
            i--;
        }
        if (i >= 0) {
            ch[i]++;
        }
        return new String(ch);
    }
}
