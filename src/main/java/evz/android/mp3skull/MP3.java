/*
 * A mutable holder for one song's listing, where every field is a string set one at a time through
 * its setter with no checks or conversions.
 */
package evz.android.mp3skull;

/**
 * One song as the site lists it; filePath is set once it is downloaded.
 */
public class MP3
{
	private String link;
	private String name;
	private String kbps;
	private String mins;
	private String mb;
	/**
	 * Null until a download sets it; MP3Player builds the file it plays from this path, so it must
	 * be set before the play button is clicked.
	 */
	private String filePath;

	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getKbps() { return kbps; }
	public void setKbps(String kbps) { this.kbps = kbps; }
	public String getMins() { return mins; }
	public void setMins(String mins) { this.mins = mins; }
	public String getMb() { return mb; }
	public void setMb(String mb) { this.mb = mb; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
}
