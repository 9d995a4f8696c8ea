/*
 * Where a task's data comes from: network, file or app resource.
 */
package com.org.besth.supports.netcenter.netloader.request;

public enum ResourceType
{
	Network, File, Resource
}
