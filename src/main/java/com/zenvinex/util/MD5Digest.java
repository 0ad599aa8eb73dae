/*
 * Computes the MD5 hash of a string once, in the constructor, and keeps the four 32-bit result
 * words as the object's only lasting state. The constructor turns the characters into bytes.
 * padMessage pads those bytes, packs them into little-endian words and sets the initial state, and
 * processBlock then folds every 16-word block into that state. No public method changes the state
 * afterwards. toString renders the 32-character hex digest and equals compares the four words, so
 * two instances are equal exactly when their hex strings are.
 */
package com.zenvinex.util;

/**
 * MD5 digest of a string, taking the low byte of each character.
 */
public final class MD5Digest
{

    public MD5Digest(String s)
    {
        hexDigits = "0123456789abcdef".toCharArray();
        // A null string throws here. An empty string gives a zero-length array, which padding
        // still turns into one full 64-byte block.
        byte bytes[] = new byte[s.length()];
        for(int i = 0; i < s.length(); i++)
            bytes[i] = (byte)(s.charAt(i) & 0xff);

        // The order matters: padMessage sets the initial state and fills words, both of which
        // processBlock reads.
        padMessage(bytes);
        processBlock();
    }

    /**
     * Runs the 64 MD5 steps over each 16-word block in turn. Each step adds to one register a
     * round function of the other three, one message word and a constant, rotates the sum left and
     * adds the neighbouring register. The registers are updated in the order A, D, C, B, each step
     * using the others' newest values.
     */
    private void processBlock()
    {
        // padMessage makes wordCount a multiple of 16, so the division leaves no partial block.
        for(int i = 0; i < wordCount / 16; i++)
        {
            // The block's starting state is saved so it can be added back after the four rounds.
            int savedA = stateA;
            int savedB = stateB;
            int savedC = stateC;
            int savedD = stateD;
            // Round 1 uses F = (b & c) | (~b & d), takes the words in order 0 to 15 and rotates by
            // 7, 12, 17 and 22.
            stateA = stateA + (stateC & stateB | stateD & ~stateB) + words[i * 16 + 0] + 0xd76aa478;
            // The unsigned >>> is required: with >>, a negative value would fill the low bits with
            // ones and spoil the rotation.
            stateA = (stateA << 7 | stateA >>> 25) + stateB;
            stateD = stateD + (stateB & stateA | stateC & ~stateA) + words[i * 16 + 1] + 0xe8c7b756;
            stateD = (stateD << 12 | stateD >>> 20) + stateA;
            stateC = stateC + (stateA & stateD | stateB & ~stateD) + words[i * 16 + 2] + 0x242070db;
            stateC = (stateC << 17 | stateC >>> 15) + stateD;
            stateB = stateB + (stateD & stateC | stateA & ~stateC) + words[i * 16 + 3] + 0xc1bdceee;
            stateB = (stateB << 22 | stateB >>> 10) + stateC;
            stateA = stateA + (stateC & stateB | stateD & ~stateB) + words[i * 16 + 4] + 0xf57c0faf;
            stateA = (stateA << 7 | stateA >>> 25) + stateB;
            stateD = stateD + (stateB & stateA | stateC & ~stateA) + words[i * 16 + 5] + 0x4787c62a;
            stateD = (stateD << 12 | stateD >>> 20) + stateA;
            stateC = stateC + (stateA & stateD | stateB & ~stateD) + words[i * 16 + 6] + 0xa8304613;
            stateC = (stateC << 17 | stateC >>> 15) + stateD;
            stateB = stateB + (stateD & stateC | stateA & ~stateC) + words[i * 16 + 7] + 0xfd469501;
            stateB = (stateB << 22 | stateB >>> 10) + stateC;
            stateA = stateA + (stateC & stateB | stateD & ~stateB) + words[i * 16 + 8] + 0x698098d8;
            stateA = (stateA << 7 | stateA >>> 25) + stateB;
            stateD = stateD + (stateB & stateA | stateC & ~stateA) + words[i * 16 + 9] + 0x8b44f7af;
            stateD = (stateD << 12 | stateD >>> 20) + stateA;
            stateC = stateC + (stateA & stateD | stateB & ~stateD) + words[i * 16 + 10] + 0xffff5bb1;
            stateC = (stateC << 17 | stateC >>> 15) + stateD;
            stateB = stateB + (stateD & stateC | stateA & ~stateC) + words[i * 16 + 11] + 0x895cd7be;
            stateB = (stateB << 22 | stateB >>> 10) + stateC;
            stateA = stateA + (stateC & stateB | stateD & ~stateB) + words[i * 16 + 12] + 0x6b901122;
            stateA = (stateA << 7 | stateA >>> 25) + stateB;
            stateD = stateD + (stateB & stateA | stateC & ~stateA) + words[i * 16 + 13] + 0xfd987193;
            stateD = (stateD << 12 | stateD >>> 20) + stateA;
            stateC = stateC + (stateA & stateD | stateB & ~stateD) + words[i * 16 + 14] + 0xa679438e;
            stateC = (stateC << 17 | stateC >>> 15) + stateD;
            stateB = stateB + (stateD & stateC | stateA & ~stateC) + words[i * 16 + 15] + 0x49b40821;
            stateB = (stateB << 22 | stateB >>> 10) + stateC;
            // Round 2 uses G = (b & d) | (c & ~d), takes word (1 + 5k) mod 16 at step k (1, 6, 11,
            // 0, ...) and rotates by 5, 9, 14 and 20.
            stateA = stateA + (stateD & stateB | stateC & ~stateD) + words[i * 16 + 1] + 0xf61e2562;
            stateA = (stateA << 5 | stateA >>> 27) + stateB;
            stateD = stateD + (stateC & stateA | stateB & ~stateC) + words[i * 16 + 6] + 0xc040b340;
            stateD = (stateD << 9 | stateD >>> 23) + stateA;
            stateC = stateC + (stateB & stateD | stateA & ~stateB) + words[i * 16 + 11] + 0x265e5a51;
            stateC = (stateC << 14 | stateC >>> 18) + stateD;
            stateB = stateB + (stateA & stateC | stateD & ~stateA) + words[i * 16 + 0] + 0xe9b6c7aa;
            stateB = (stateB << 20 | stateB >>> 12) + stateC;
            stateA = stateA + (stateD & stateB | stateC & ~stateD) + words[i * 16 + 5] + 0xd62f105d;
            stateA = (stateA << 5 | stateA >>> 27) + stateB;
            stateD = stateD + (stateC & stateA | stateB & ~stateC) + words[i * 16 + 10] + 0x2441453;
            stateD = (stateD << 9 | stateD >>> 23) + stateA;
            stateC = stateC + (stateB & stateD | stateA & ~stateB) + words[i * 16 + 15] + 0xd8a1e681;
            stateC = (stateC << 14 | stateC >>> 18) + stateD;
            stateB = stateB + (stateA & stateC | stateD & ~stateA) + words[i * 16 + 4] + 0xe7d3fbc8;
            stateB = (stateB << 20 | stateB >>> 12) + stateC;
            stateA = stateA + (stateD & stateB | stateC & ~stateD) + words[i * 16 + 9] + 0x21e1cde6;
            stateA = (stateA << 5 | stateA >>> 27) + stateB;
            stateD = stateD + (stateC & stateA | stateB & ~stateC) + words[i * 16 + 14] + 0xc33707d6;
            stateD = (stateD << 9 | stateD >>> 23) + stateA;
            stateC = stateC + (stateB & stateD | stateA & ~stateB) + words[i * 16 + 3] + 0xf4d50d87;
            stateC = (stateC << 14 | stateC >>> 18) + stateD;
            stateB = stateB + (stateA & stateC | stateD & ~stateA) + words[i * 16 + 8] + 0x455a14ed;
            stateB = (stateB << 20 | stateB >>> 12) + stateC;
            stateA = stateA + (stateD & stateB | stateC & ~stateD) + words[i * 16 + 13] + 0xa9e3e905;
            stateA = (stateA << 5 | stateA >>> 27) + stateB;
            stateD = stateD + (stateC & stateA | stateB & ~stateC) + words[i * 16 + 2] + 0xfcefa3f8;
            stateD = (stateD << 9 | stateD >>> 23) + stateA;
            stateC = stateC + (stateB & stateD | stateA & ~stateB) + words[i * 16 + 7] + 0x676f02d9;
            stateC = (stateC << 14 | stateC >>> 18) + stateD;
            stateB = stateB + (stateA & stateC | stateD & ~stateA) + words[i * 16 + 12] + 0x8d2a4c8a;
            stateB = (stateB << 20 | stateB >>> 12) + stateC;
            // Round 3 uses H = b ^ c ^ d, takes word (5 + 3k) mod 16 (5, 8, 11, 14, 1, ...) and
            // rotates by 4, 11, 16 and 23.
            stateA = stateA + ((stateB ^ stateC) ^ stateD) + words[i * 16 + 5] + 0xfffa3942;
            stateA = (stateA << 4 | stateA >>> 28) + stateB;
            stateD = stateD + ((stateA ^ stateB) ^ stateC) + words[i * 16 + 8] + 0x8771f681;
            stateD = (stateD << 11 | stateD >>> 21) + stateA;
            stateC = stateC + ((stateD ^ stateA) ^ stateB) + words[i * 16 + 11] + 0x6d9d6122;
            stateC = (stateC << 16 | stateC >>> 16) + stateD;
            stateB = stateB + ((stateC ^ stateD) ^ stateA) + words[i * 16 + 14] + 0xfde5380c;
            stateB = (stateB << 23 | stateB >>> 9) + stateC;
            stateA = stateA + ((stateB ^ stateC) ^ stateD) + words[i * 16 + 1] + 0xa4beea44;
            stateA = (stateA << 4 | stateA >>> 28) + stateB;
            stateD = stateD + ((stateA ^ stateB) ^ stateC) + words[i * 16 + 4] + 0x4bdecfa9;
            stateD = (stateD << 11 | stateD >>> 21) + stateA;
            stateC = stateC + ((stateD ^ stateA) ^ stateB) + words[i * 16 + 7] + 0xf6bb4b60;
            stateC = (stateC << 16 | stateC >>> 16) + stateD;
            stateB = stateB + ((stateC ^ stateD) ^ stateA) + words[i * 16 + 10] + 0xbebfbc70;
            stateB = (stateB << 23 | stateB >>> 9) + stateC;
            stateA = stateA + ((stateB ^ stateC) ^ stateD) + words[i * 16 + 13] + 0x289b7ec6;
            stateA = (stateA << 4 | stateA >>> 28) + stateB;
            stateD = stateD + ((stateA ^ stateB) ^ stateC) + words[i * 16 + 0] + 0xeaa127fa;
            stateD = (stateD << 11 | stateD >>> 21) + stateA;
            stateC = stateC + ((stateD ^ stateA) ^ stateB) + words[i * 16 + 3] + 0xd4ef3085;
            stateC = (stateC << 16 | stateC >>> 16) + stateD;
            stateB = stateB + ((stateC ^ stateD) ^ stateA) + words[i * 16 + 6] + 0x4881d05;
            stateB = (stateB << 23 | stateB >>> 9) + stateC;
            stateA = stateA + ((stateB ^ stateC) ^ stateD) + words[i * 16 + 9] + 0xd9d4d039;
            stateA = (stateA << 4 | stateA >>> 28) + stateB;
            stateD = stateD + ((stateA ^ stateB) ^ stateC) + words[i * 16 + 12] + 0xe6db99e5;
            stateD = (stateD << 11 | stateD >>> 21) + stateA;
            stateC = stateC + ((stateD ^ stateA) ^ stateB) + words[i * 16 + 15] + 0x1fa27cf8;
            stateC = (stateC << 16 | stateC >>> 16) + stateD;
            stateB = stateB + ((stateC ^ stateD) ^ stateA) + words[i * 16 + 2] + 0xc4ac5665;
            stateB = (stateB << 23 | stateB >>> 9) + stateC;
            // Round 4 uses I = c ^ (b | ~d), takes word 7k mod 16 (0, 7, 14, 5, ...) and rotates
            // by 6, 10, 15 and 21.
            stateA = stateA + (stateC ^ (stateB | ~stateD)) + words[i * 16 + 0] + 0xf4292244;
            stateA = (stateA << 6 | stateA >>> 26) + stateB;
            stateD = stateD + (stateB ^ (stateA | ~stateC)) + words[i * 16 + 7] + 0x432aff97;
            stateD = (stateD << 10 | stateD >>> 22) + stateA;
            stateC = stateC + (stateA ^ (stateD | ~stateB)) + words[i * 16 + 14] + 0xab9423a7;
            stateC = (stateC << 15 | stateC >>> 17) + stateD;
            stateB = stateB + (stateD ^ (stateC | ~stateA)) + words[i * 16 + 5] + 0xfc93a039;
            stateB = (stateB << 21 | stateB >>> 11) + stateC;
            stateA = stateA + (stateC ^ (stateB | ~stateD)) + words[i * 16 + 12] + 0x655b59c3;
            stateA = (stateA << 6 | stateA >>> 26) + stateB;
            stateD = stateD + (stateB ^ (stateA | ~stateC)) + words[i * 16 + 3] + 0x8f0ccc92;
            stateD = (stateD << 10 | stateD >>> 22) + stateA;
            stateC = stateC + (stateA ^ (stateD | ~stateB)) + words[i * 16 + 10] + 0xffeff47d;
            stateC = (stateC << 15 | stateC >>> 17) + stateD;
            stateB = stateB + (stateD ^ (stateC | ~stateA)) + words[i * 16 + 1] + 0x85845dd1;
            stateB = (stateB << 21 | stateB >>> 11) + stateC;
            stateA = stateA + (stateC ^ (stateB | ~stateD)) + words[i * 16 + 8] + 0x6fa87e4f;
            stateA = (stateA << 6 | stateA >>> 26) + stateB;
            stateD = stateD + (stateB ^ (stateA | ~stateC)) + words[i * 16 + 15] + 0xfe2ce6e0;
            stateD = (stateD << 10 | stateD >>> 22) + stateA;
            stateC = stateC + (stateA ^ (stateD | ~stateB)) + words[i * 16 + 6] + 0xa3014314;
            stateC = (stateC << 15 | stateC >>> 17) + stateD;
            stateB = stateB + (stateD ^ (stateC | ~stateA)) + words[i * 16 + 13] + 0x4e0811a1;
            stateB = (stateB << 21 | stateB >>> 11) + stateC;
            stateA = stateA + (stateC ^ (stateB | ~stateD)) + words[i * 16 + 4] + 0xf7537e82;
            stateA = (stateA << 6 | stateA >>> 26) + stateB;
            stateD = stateD + (stateB ^ (stateA | ~stateC)) + words[i * 16 + 11] + 0xbd3af235;
            stateD = (stateD << 10 | stateD >>> 22) + stateA;
            stateC = stateC + (stateA ^ (stateD | ~stateB)) + words[i * 16 + 2] + 0x2ad7d2bb;
            stateC = (stateC << 15 | stateC >>> 17) + stateD;
            stateB = stateB + (stateD ^ (stateC | ~stateA)) + words[i * 16 + 9] + 0xeb86d391;
            stateB = (stateB << 21 | stateB >>> 11) + stateC;
            // Java int addition wraps modulo 2^32, which is the modular addition MD5 calls for, so
            // none of the sums need masking.
            stateA += savedA;
            stateB += savedB;
            stateC += savedC;
            stateD += savedD;
        }

    }

    /**
     * Appends one state word as 8 hex digits, low byte first as MD5 writes its words, each byte
     * high nibble first. For example, 0x67452301 gives "01234567". Masking with 0xf makes the
     * sign-extending shift harmless.
     */
    private void appendHex(int i, StringBuffer text)
    {
        text.append(hexDigits[i >> 4 & 0xf]);
        text.append(hexDigits[i & 0xf]);
        text.append(hexDigits[i >> 12 & 0xf]);
        text.append(hexDigits[i >> 8 & 0xf]);
        text.append(hexDigits[i >> 20 & 0xf]);
        text.append(hexDigits[i >> 16 & 0xf]);
        text.append(hexDigits[i >> 28 & 0xf]);
        text.append(hexDigits[i >> 24 & 0xf]);
    }

    /**
     * Applies MD5 padding and loads the result into words. The padded message is the original
     * bytes, one 0x80 byte, zero bytes, and then the bit length as 8 little-endian bytes, for a
     * total that is a multiple of 64.
     */
    private void padMessage(byte message[])
    {
        // The bit length of the original message, taken before any padding; 3 bytes gives 24.
        long l = message.length * 8;
        int j = message.length % 64;
        int k;
        // The last block needs room for the 0x80 byte plus 8 length bytes, so when fewer than 9
        // bytes remain (j ≥ 56) a whole extra block is added. For example, 3 bytes give j=3 and
        // k=61 for a 64-byte total, 60 bytes give k=68 for 128, and 0 bytes give k=64 for one
        // block.
        if(j < 56)
            k = 64 - j;
        else
            k = (64 - j) + 64;
        int i = k + message.length;
        // Java zero-fills a new array, which supplies the zero bytes between the 0x80 marker and
        // the length.
        byte padded[] = new byte[i];
        for(int n = 0; n < message.length; n++)
            padded[n] = message[n];

        // The byte -128 is 0x80, the single 1 bit that opens the padding. The index is always in
        // range because k is at least 9.
        padded[message.length] = -128;
        for(int n = padded.length + 1; n < i - 8; n++)
            padded[n] = 0;

        // message length in bits, little-endian
        for(int n = 0; n < 8; n++)
        {
            // Each pass stores the low 8 bits and then shifts them out, so a length of 24 bits
            // writes 0x18 followed by seven zero bytes.
            padded[(i - 8) + n] = (byte)(255L & l);
            l >>= 8;
        }

        // Every digest starts from the MD5 standard's initial register values, set before
        // processBlock runs.
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
        // i is a multiple of 64, so wordCount is a multiple of 16.
        wordCount = i / 4;
        words = new int[wordCount];
        // The & 0xff keeps a negative byte from sign-extending into the higher bits; byte 0x80
        // counts as 128, not -128, before it is shifted into place.
        for(int n = 0; n < i; n += 4)
            words[n / 4] = (padded[n] & 0xff) + ((padded[n + 1] & 0xff) << 8) + ((padded[n + 2] & 0xff) << 16) + ((padded[n + 3] & 0xff) << 24);

    }

    /**
     * Equal only to another MD5Digest whose four words all match; null and other types give false.
     */
    public final boolean equals(Object obj)
    {
        boolean flag;
        if(obj instanceof MD5Digest)
        {
            MD5Digest other = (MD5Digest)obj;
            flag = stateA == other.stateA && stateB == other.stateB && stateC == other.stateC && stateD == other.stateD;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Only the first word is used, which stays consistent with equals because equal digests share
     * stateA.
     */
    public final int hashCode()
    {
        return stateA;
    }

    /**
     * Always 32 hex characters, the standard MD5 text: the words in order, each low byte first.
     */
    public final String toString()
    {
        // The capacity of 32 is four words times 8 hex digits, so the buffer never has to grow.
        StringBuffer text = new StringBuffer(32);
        appendHex(stateA, text);
        appendHex(stateB, text);
        appendHex(stateC, text);
        appendHex(stateD, text);
        return text.toString();
    }

    /**
     * After construction these four words hold the digest itself, printed in the order A, B, C, D.
     */
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    /**
     * The padded message as little-endian words, holding wordCount entries; only processBlock
     * reads them.
     */
    private int words[];
    private int wordCount;
    /**
     * The lower-case table makes toString produce lower-case hex.
     */
    private char hexDigits[];

}
