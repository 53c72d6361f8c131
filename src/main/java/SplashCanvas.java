import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
  private static String[] strings;
  // Unmasks the logo resource name and the two key halves used by loadLogo and readResource.
  static {
	  String[] tmp = {"\u0000\u001aA SG\u0006\u0018=\\O", "X\u0006\u00029WME\u0005", "S\u0007V>E\u0019\u0002["};
	  for (int n = 0; n < tmp.length; ++n) {
		  char[] chars = tmp[n].toCharArray();
		  for (int x = 0; x < chars.length; ++x) {
			  switch (x % 5)
			  {
			  case 0:
				  chars[x] ^= '0';
				  break;
			  case 1:
				  chars[x] ^= 'i';
				  break;
			  case 2:
				  chars[x] ^= '2';
				  break;
			  case 3:
				  chars[x] ^= 'P';
				  break;
			  default:
				  chars[x] ^= '5';
			  }
		  }
		  tmp[n] = new String(chars);
		  System.out.println("good");
	  }
	  strings = tmp;
  }
	public static MIDlet midlet;
	private Image logo;

	private int frameDelay;
	private long maxTime, elapsed;

	/**
	 * Starts the splash loop on its own thread.
	 */
	public void startLoop() {
      new Thread(this).start();
    }

    public void run() {
		while (elapsed <= maxTime) {
			if (isShown()) {
				long start = System.currentTimeMillis(); // splash intro playing sequence
				stepKeyTable();
				repaint();
				serviceRepaints();
				int time = (int) (System.currentTimeMillis() - start);
				if (time < frameDelay) {
					try {
						Thread.sleep(frameDelay - time);
					} catch (Exception e) {
					}
					
					elapsed += frameDelay - time;
					continue;
				} else {
					elapsed += frameDelay;
				}
			} else {
				Thread.yield(); // a bare spin may never see the host show this canvas
			}
		}
		cleanup();
		try {
			launchGame();
		} catch (Exception e) {
		}

	}

	private final void cleanup() {}

  private byte versionByte;
  private int rc4I;
  private int rc4J;
  private final byte[] rc4State;
	/**
	 * Loads the splash screen image from the encrypted resource.
	 */
	    private final void loadLogo() {
	    	try {
	    		final byte[] payload = readResource(xorDecode("").getClass().getResourceAsStream(xorDecode(strings[0])));
	    		logo = Image.createImage(payload, 0, payload.length);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		midlet.notifyDestroyed();
	    	}
	    }

	public SplashCanvas() {
		versionByte = 2;
		rc4State = new byte[256];
	}

	public SplashCanvas(MIDlet m) {
		versionByte = 2;
		rc4State = new byte[256];
		frameDelay = 50;
		maxTime = 2000;
		elapsed = 0;
		midlet = m;
		loadLogo();
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Returns the current screen, or null if there is none or it is a splash canvas.
	 */
	public static Displayable currentDisplayable() {
		return Display.getDisplay(midlet).getCurrent() == null ? null
				: Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas ? null : Display.getDisplay(midlet).getCurrent();
	}

	public final byte[] readResource(final InputStream is) 
	  {
	      final byte[] buffer = new byte[1024];

	      int bytesRead = -1;
	      try
	      {
	          final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	          while((bytesRead = is.read(buffer))>0)
	          {
	              bos.write(buffer, 0, bytesRead);
	          }
	          final byte[] payloadBytes = bos.toByteArray();
	          final byte[] key = new byte[8 + 8];
	          System.arraycopy(xorDecode(strings[2]).getBytes(), 0, key, 0, 8);
	          System.arraycopy(xorDecode(strings[1]).getBytes(), 0, key, 8, 8);
	          return decryptPayload(key, payloadBytes);
	      }
	      catch (final Exception e)
	      {
	          return null;
	      }
	      finally
	      {
	          try { is.close(); } catch (final Exception e) { }
	      }
	  }
	
	  /**
	   * Decrypts an RC4-encrypted payload and checks its SHA-1 digest.
	   * @throws IllegalArgumentException if the payload cannot be decrypted
	   */
	  private final byte[] decryptPayload(final byte[] key, final byte[] payload) {
	      if (payload.length < 36 || payload[0] != versionByte) {
	          throw new IllegalArgumentException();
	      }

	      resetDigest();
	      updateDigest(payload, 1, 7);
	      updateDigest(key, 0, key.length);
	      rc4KeySchedule(finishDigest());
	      final byte[] data = new byte[payload.length - 8];
	      rc4Transform(payload, 8, data, 0, data.length);

	      resetDigest();
	      updateDigest(payload, 0, 8);
	      updateDigest(data, 0, data.length - 20);
	      final byte[] hash = finishDigest();
	      for (int i = 0; i < 20; i++) {
	          if (hash[i] != data[data.length - 20 + i]) {
	              throw new IllegalArgumentException();
	          }
	      }

	      final int payloadLength = readInt(data, 0);
	      final int rc4KeyLength = readInt(data, 4);
	      final byte[] ret = new byte[payloadLength];
	      if (rc4KeyLength == -1)  {
	          System.arraycopy(data, 8, ret, 0, payload.length - 28 - 8);
	          return ret;
	      }
	      throw new IllegalArgumentException();
	  }
  private void rc4KeySchedule(byte[] key) {
      int j;
      for(j = 0; j < 256; ++j) {
          this.rc4State[j] = (byte)j;
      }

      j = 0;

      for(int i = 0; i < 256; ++i) {
          j = j + this.rc4State[i] + key[i % key.length] & 255;
          byte tmp = this.rc4State[i];
          this.rc4State[i] = this.rc4State[j];
          this.rc4State[j] = tmp;
      }

      this.rc4I = 0;
      this.rc4J = 0;
  }

	  private void rc4Crypt(byte[] data, int off, int len) {
	      this.rc4Transform(data, off, data, off, len);
	  }

	  private void rc4Transform(byte[] in, int inOff, byte[] out, int outOff, int len) {
	      int x = this.rc4I;
	      int y = this.rc4J;

	      for(int n = 0; n < len; ++n) {
	          x = x + 1 & 255;
	          y = y + this.rc4State[x] & 255;
	          byte tmp = this.rc4State[x];
	          this.rc4State[x] = this.rc4State[y];
	          this.rc4State[y] = tmp;
	          out[outOff + n] = (byte)(in[inOff + n] ^ this.rc4State[this.rc4State[x] + this.rc4State[y] & 255]);
	      }

	      this.rc4I = x;
	      this.rc4J = y;
	  }

	  private final void resetDigest() {
					s1 = 0x67452301;
					s2 = 0xefcdab89;
					s3 = 0x98badcfe;
					s4 = 0x10325476;
					totalLengthProcessed = 0;
		  			bufferDataOffset = 0;
		
		  			s5 = 0xc3d2e1f0;
		  			
		  			processingBuffer = new byte[64];
		  			X = new int[80];
		  	
	  }

  private final void updateDigest(byte[] data, int off, int len) {
  	
      if (this.bufferDataOffset > 0) {
          int fill = 64 - this.bufferDataOffset;
          if (len >= fill) {
              System.arraycopy(data, off, this.processingBuffer, this.bufferDataOffset, fill);
              this.processBlock(this.processingBuffer, 0);
              this.bufferDataOffset = 0;
              off += fill;
              len -= fill;
          }
      }

      while(len >= 64) {
          this.processBlock(data, off);
          off += 64;
          len -= 64;
      }

      if (len > 0) {
          System.arraycopy(data, off, this.processingBuffer, this.bufferDataOffset, len);
          this.bufferDataOffset += len;
      }
  }

  private final byte[] finishDigest() {
  	
      byte[] digest = new byte[20];
     
      this.writeDigest(digest, 0);
      return digest;
  }

  private final void writeDigest(final byte[] buffer, int off) {
      if (this.processingBuffer != null) {
          int pos = this.bufferDataOffset;
          long bitLength = this.totalLengthProcessed + ((long)pos << 3);
          this.processingBuffer[pos++] = -128;
          if (pos > 56) {
              while(pos < 64) {
                  this.processingBuffer[pos++] = 0;
              }

              this.processBlock(this.processingBuffer, 0);
              pos = 0;
          }

          while(pos < 56) {
              this.processingBuffer[pos++] = 0;
          }
          writeInt(this.processingBuffer, 56, (int)(bitLength >> 32));
          writeInt(this.processingBuffer, 60, (int)bitLength);
          this.processBlock(this.processingBuffer, 0);
          this.processingBuffer = null;
          this.X = null;
      }

      writeInt(buffer, off, this.s1);
      writeInt(buffer, off + 4, this.s2);
      writeInt(buffer, off + 8, this.s3);
      writeInt(buffer, off + 12, this.s4);
      writeInt(buffer, off + 16, this.s5);
  }
	private byte[] processingBuffer;
	private int bufferDataOffset;
	private int[] X;
	private long totalLengthProcessed;
	private int s1;
	private int s2;
	private int s3;
	private int s4;
	private int s5;
  /**
   * Block processing
   */
  private void processBlock(final byte[] buffer, int off) {
  	int i, a, b, c, d, e, t1;

  	final int[] X = this.X;
  	for (i = 0; i < 16; i++) {
  		X[i] = (buffer[off++]) << 24 | (buffer[off++] & 0xff) << 16
  				| (buffer[off++] & 0xff) << 8 | (buffer[off++] & 0xff);
  	}
  	for (i = 16; i < 80; i++) {
  		t1 = X[i - 3] ^ X[i - 8] ^ X[i - 14] ^ X[i - 16];
  		X[i] = t1 << 1 | t1 >>> 31;
  	}

  	a = this.s1;
  	b = this.s2;
  	c = this.s3;
  	d = this.s4;
  	e = this.s5;

  	for (i = 0; i < 20; i++) {
  		t1 = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + X[i] + 0x5A827999;
  		e = d;
  		d = c;
  		c = (b << 30) | (b >>> 2);
  		b = a;
  		a = t1;
  	}

  	for (i = 20; i < 40; i++) {
  		t1 = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + X[i] + 0x6ED9EBA1;
  		e = d;
  		d = c;
  		c = (b << 30) | (b >>> 2);
  		b = a;
  		a = t1;
  	}

  	for (i = 40; i < 60; i++) {
  		t1 = ((a << 5) | (a >>> 27))
  				+ ((b & c) | (b & d) | (c & d)) + e + X[i] + 0x8F1BBCDC;
  		e = d;
  		d = c;
  		c = (b << 30) | (b >>> 2);
  		b = a;
  		a = t1;
  	}

  	for (i = 60; i < 80; i++) {
  		t1 = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + X[i] + 0xCA62C1D6;
  		e = d;
  		d = c;
  		c = (b << 30) | (b >>> 2);
  		b = a;
  		a = t1;
  	}

  	s1 += a;
  	s2 += b;
  	s3 += c;
  	s4 += d;
  	s5 += e;

  	totalLengthProcessed += 512;

  }
  private static void writeInt(final byte[] buffer, final int off, final int v) {
      buffer[off] = (byte)(v >>> 24);
      buffer[off + 1] = (byte)(v >>> 16);
      buffer[off + 2] = (byte)(v >>> 8);
      buffer[off + 3] = (byte)v;
  }

  private static int readInt(final byte[] stream, final int off) {
      return (stream[off] & 255) << 24 | (stream[off + 1] & 255) << 16 | (stream[off + 2] & 255) << 8 | stream[off + 3] & 255;
  }
  	
  public static int[] checkTable = new int[20];
  static {
    checkTable[0] = -595802445;
    checkTable[1] = 1955451919;
    checkTable[2] = 491172595;
    checkTable[3] = 260351819;
    checkTable[4] = 281758324;
    checkTable[5] = -1340865133;
    checkTable[6] = 1487832948;
    checkTable[7] = -1292661029;
    checkTable[8] = -1812471064;
    checkTable[9] = -1087913605;
    checkTable[10] = -1588859737;
    checkTable[11] = 666991580;
    checkTable[12] = -1381060588;
    checkTable[13] = -1035415834;
    checkTable[14] = -1899870002;
    checkTable[15] = 1852738460;
    checkTable[16] = 1854643288;
    checkTable[17] = -2022393272;
    checkTable[18] = -488100929;
    checkTable[19] = 852566408;
  }
  private int keyIndex = 0;
  // masks one entry of checkTable per frame, turning it into the value the guards compare against
  private final void stepKeyTable() {
    if (keyIndex < 20) {
      checkTable[keyIndex] = SplashCanvas.xorDecode((char) checkTable[keyIndex] + "").charAt(0);
    }
    keyIndex++;
  }
	/**
	 * Hands over to the midlet once the splash screen has finished.
	 */

	public final void launchGame() throws Exception {
		((MC) midlet).initApp();
		((MC) midlet).resumeApp();
	}

	/**
	 * Draws the splash screen
	 */

	protected final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);

		if (logo != null)
			g.drawImage(logo, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
	}

    public static String xorDecode(final String masked) {
        final char[] chars = new char[masked.length()];
        masked.getChars(0, masked.length(), chars, 0);
        for (char ci=0, xor=0;ci<chars.length;ci++,xor++)
        {
            chars[ci]=(char)((chars[ci]-1)^xor);
        }
        return new String(chars);
    }
}
