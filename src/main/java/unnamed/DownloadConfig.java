/*
 * Plain settings holder: a flag that starts enabled and a size that starts at zero.
 */
package unnamed;

public class DownloadConfig {
	public boolean enabled = true;
	public long size = 0;
}
