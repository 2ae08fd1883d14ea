/*
 * A fixed-size ring buffer of bytes, with a write index m_wp and a read index m_rp that wrap at
 * the end of the array. One slot is always kept empty so that equal indexes mean empty, so a
 * buffer of n bytes holds at most n-1. push and pop copy in one step, or in two when the span
 * crosses the array end. read_no_pop copies the same bytes without moving m_rp.
 */
package com.alnovel.android.smoothcam.protocol;

public class ByteBuffer {

	private byte[] m_buf = null;
	private int m_wp = 0;
	private int m_rp = 0;

	public ByteBuffer(int nSize)
	{
		m_buf = new byte[nSize];
	}

    public int bufSize()
    {
    	if ( m_buf == null )
    		return 0;
		return m_buf.length;
    }

	public int free()
	{
		// The extra -1 is the slot kept empty that separates full from empty.
		return (m_buf.length - used() - 1);
	}

	public byte[] pop(int len)
	{
		if (used() < len)
			return null;

		byte[] buf = new byte[len];
		if (len > m_buf.length - m_rp) {
			int l = m_buf.length - m_rp;
			System.arraycopy(m_buf, m_rp, buf, 0, l);
			System.arraycopy(m_buf, 0, buf, l, len - l);
			// Example: size 8, m_rp 6, len 4 copies 2 bytes from the end and 2 from the start,
			// leaving m_rp at 2.
			m_rp = len - l;
		} else {
			System.arraycopy(m_buf, m_rp, buf, 0, len);
			m_rp += len;
			if (m_rp >= m_buf.length)
				m_rp = 0;
		}
		return buf;
	}


    public byte popByte()
    {
    	// Returns 0 when empty, which looks the same as a stored zero byte, so callers should
    	// check used() first.
    	if (used() <= 0)
    		return 0;
    	byte b = m_buf[m_rp];
        m_rp += 1;
        if (m_rp >= m_buf.length)
            m_rp = 0;
    	return b;
    }

	public boolean push(byte[] buf)
	{
        int len = buf.length;
		// All or nothing: on false the buffer is left unchanged.
		if (free() < len)
			return false;
		if (len > m_buf.length - m_wp) {
			int l = m_buf.length - m_wp;
			System.arraycopy(buf, 0, m_buf, m_wp, l);
			System.arraycopy(buf, l, m_buf, 0, len - l);
			m_wp = len - l;
		} else {
			System.arraycopy(buf, 0, m_buf, m_wp, len);
			m_wp += len;
			if (m_wp >= m_buf.length)
				m_wp = 0;
		}
		return true;
	}

    public void pushByte(byte b)
    {
        // Drops the byte silently when the buffer is full.
        if (free() <= 0)
    		return;
    	m_buf[m_wp] = b;
        m_wp+=1;
        if (m_wp >= m_buf.length)
            m_wp = 0;
    }

	public byte[] read_no_pop(int len)
	{
		if (used() < len)
			return null;
		byte[] buf = new byte[len];
		if (len > m_buf.length - m_rp) {
			int l = m_buf.length - m_rp;
			System.arraycopy(m_buf, m_rp, buf, 0, l);
			System.arraycopy(m_buf, 0, buf, l, len - l);
		} else {
			System.arraycopy(m_buf, m_rp, buf, 0, len);
		}
		return buf;
	}

	public int used()
	{
		// Example: size 8, m_wp 2, m_rp 6 gives 8 + 2 - 6 = 4 bytes in use.
		return (m_wp - m_rp >= 0 ? (m_wp - m_rp) : (m_buf.length + m_wp - m_rp));
	}

}
