#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies
# put under target/aar, runs aapt over the app's and the AARs' resources (R classes and
# target/resources.ap_) and writes the test_config.properties that Robolectric reads.
set -euo pipefail
B="$1"
T="$B/target"
PKG=com.quaranix.v3.patch1.nongsua01
FW=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, class dir
	local d="$T/aar-x/$(basename "$1" .aar)"
	unzip -q -o "$1" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
	for j in "$d"/libs/*.jar; do
		[ -f "$j" ] && unzip -q -o "$j" -d "$2"
	done
	return 0
}

RES=()
PKGS=()
for a in "$T"/aar/main/*.aar; do
	unpack "$a" "$T/classes"
	d="$T/aar-x/$(basename "$a" .aar)"
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		# aapt (v1) cannot read <id name=".."/> in values, nor android:lStar (API 31)
		find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
			-e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
			-e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' {} +
		RES+=(-S "$d/res")
	fi
	p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
	PKGS+=("$p")
done
for a in "$T"/aar/test/*.aar; do
	[ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --custom-package "$PKG" \
	-M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
	-I "$FW" --extra-packages "$EXTRA" \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
