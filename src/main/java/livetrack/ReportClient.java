package livetrack;

/**
 * The live tech report client the RTC event builders and NorraLorConfig are given; they keep it for
 * sending the reports they build.
 */
public class ReportClient {
}
