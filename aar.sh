#!/bin/sh
# Run by the pom in target/, after antrun has copied each AAR under aar/ by its repository path (so two
# AARs of the same file name stay apart): unpacks each one, puts its classes into classes/, and makes
# R and the resource package with Debian's aapt.
set -e
target=$(pwd)
res=""
packages=""
mkdir -p classes generated-sources/r
for aar in $(find "$target/aar" -name '*.aar'); do
	dir="${aar%.aar}"
	mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	[ ! -f "$dir/classes.jar" ] || (cd classes && jar xf "$dir/classes.jar")
	[ ! -d "$dir/res" ] || res="$res -S $dir/res"
	package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
	packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
	--extra-packages "$packages" -F resources.ap_
