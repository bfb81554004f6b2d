#!/bin/sh
# Shell support of the generic Unix services: $1 names the method, its arguments follow.
# A method prints its result on standard output; where the work fails, the command that failed
# has said why on standard error and the script exits non-zero.

# The line that `ls -ld FILE` prints; fails when FILE is missing.
lsFields() {
	ls -ld -- "$1" || exit 1
}

# The permission bits as a decimal number: rwxr-xr-x gives 493.
getFileAttributes() {
	fields=`lsFields "$1"` || exit 1
	bits=0
	for c in `printf '%s\n' "$fields" | cut -c2-10 | sed 's/./& /g'`; do
		bits=$((bits * 2))
		case $c in
		[rwxst]) bits=$((bits + 1)) ;;
		esac
	done
	echo $bits
}

# Field $2 (3 is the owner, 4 the group) of `ls -ld FILE`.
lsField() {
	field=$2
	fields=`lsFields "$1"` || exit 1
	set -f
	set -- $fields
	eval echo "\$$field"
}

# Field $2 of the partition $1's line of `df -P $3`: with -k, 4 is the free kilobytes; with -T,
# 2 is the type.
dfField() {
	out=`df -P $3 -- "$1"` || exit 1
	value=`printf '%s\n' "$out" | awk 'NR == 2 { print $'$2' }'`
	echo $value
}

method=$1
shift
case "$method" in
getFileAttributes) getFileAttributes "$1" ;;
setFileAttributes) chmod "$2" -- "$1" ;;
getFileOwner) lsField "$1" 3 ;;
getFileOwnerGroup) lsField "$1" 4 ;;
setFileOwner) chown -- "$2" "$1" ;;
setFileOwnerGroup) chgrp -- "$2" "$1" ;;
setFileModified) lsFields "$1" >/dev/null && touch -m -t "$2" -- "$1" ;;
# Unix has no settable creation time: $4 is taken and not used.
setFileTimes) lsFields "$1" >/dev/null && touch -m -t "$2" -- "$1" && touch -a -t "$3" -- "$1" ;;
# The mount points, from field 6 on of each line of `df -P` after the heading.
getPartitionNames) df -P 2>/dev/null | awk 'NR > 1 { p = $6; for (i = 7; i <= NF; i++) p = p " " $i; print p }' | paste -s -d , - ;;
getPartitionFreeSpace) kilobytes=`dfField "$1" 4 -k` || exit 1; echo $((kilobytes * 1024)) ;;
getPartitionFormat) dfField "$1" 2 -T ;;
getSystemUMask) echo $((`umask`)) ;;
*) echo "gushellsupport.sh: unknown method $method" >&2; exit 2 ;;
esac
