/*
 * Enumerates the content and page kinds that a UrlModel entry can carry.
 */
package com.fenvovan.ldez.model;

public enum ContentType {
	Content, ContentWithBanner, ContentDetail,
	OpennessContent, OpennessRule, OpennessGuide, OpennessRequest, OpennessAnnualReport,
	Supervision, InLive, InCollect, InVote, Channel, 
	Image, Vod, Leader,Resource,Url
}
