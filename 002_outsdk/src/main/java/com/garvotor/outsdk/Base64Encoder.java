package com.garvotor.outsdk;

/**
 * Standard base64 into output (sized by Base64.encode). padding adds "=", lineBreaks ends every
 * 76-character line and the last line with a line break, and crlf makes that break "\r\n"
 * (Base64.encode then counts two bytes per break).
 */
final class Base64Encoder extends Base64Coder {
    private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .getBytes();

    public boolean padding = true;
    public boolean lineBreaks = true;
    public boolean crlf = false;

    public void process(byte[] input, int len) {
        int groups = 0;
        int i = 0;
        for (; i + 3 <= len; i += 3) {
            int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
            put(v, 4);
            if (this.lineBreaks && ++groups == 19) {
                lineBreak();
                groups = 0;
            }
        }
        int rest = len - i;
        if (rest > 0) {
            int v = (input[i] & 0xff) << 16;
            if (rest == 2) {
                v |= (input[i + 1] & 0xff) << 8;
            }
            put(v, rest + 1);
            for (int k = rest + 1; this.padding && k < 4; k++) {
                this.output[this.outputPos++] = '=';
            }
        }
        if (this.lineBreaks && (groups > 0 || rest > 0)) {
            lineBreak();
        }
    }

    private void put(int v, int count) {
        for (int k = 0; k < count; k++) {
            this.output[this.outputPos++] = ALPHABET[(v >> (18 - 6 * k)) & 63];
        }
    }

    private void lineBreak() {
        if (this.crlf) {
            this.output[this.outputPos++] = '\r';
        }
        this.output[this.outputPos++] = '\n';
    }
}
