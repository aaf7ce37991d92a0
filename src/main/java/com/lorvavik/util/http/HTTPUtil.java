/*
 * Maps an HTTP status code to its reason phrase through one switch; only the seventeen listed
 * codes have a text, and every other int, for example 418 or a negative value, falls to the
 * default and yields "Unknown".
 */
package com.lorvavik.util.http;

/**
 * Texts for HTTP status codes.
 */
public class HTTPUtil {

	public static String statusCodeToString(int code) {
		switch (code) {
		case 200: return "OK";
		case 201: return "Created";
		case 204: return "No Content";
		case 301: return "Moved Permanently";
		case 302: return "Found";
		case 304: return "Not Modified";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 408: return "Request Timeout";
		case 500: return "Internal Server Error";
		case 501: return "Not Implemented";
		case 502: return "Bad Gateway";
		case 503: return "Service Unavailable";
		case 504: return "Gateway Timeout";
		default: return "Unknown";
		}
	}
}
