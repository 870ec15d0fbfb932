package com.rd.xunfei.dto;

/**
 * 讯飞转写接口的统一返回：ok 为 0 表示成功，err_no 为错误码，data 为接口数据(字符串)。
 */
public class ApiResultDto {
    private int ok;
    private int err_no;
    private String failed;
    private String data;

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public String getFailed() {
        return failed;
    }

    public void setFailed(String failed) {
        this.failed = failed;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
