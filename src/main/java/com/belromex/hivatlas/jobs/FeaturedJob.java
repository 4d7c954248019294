package com.belromex.hivatlas.jobs;

/**
 * List screen of the featured jobs of the job server: {@link CollatedJob} with its own address and title.
 */
public class FeaturedJob extends CollatedJob {

	public FeaturedJob() {
		super("http://portal.example/hivjobs.php?type=featured", "FEATURED JOBS");
	}
}
